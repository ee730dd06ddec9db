// Stands in for the zip library's zip.exception.ZipException by handing on to zip4j 1.3.3
// (net.lingala.zip4j.exception.ZipException): zip.core.ZipFile rethrows zip4j's errors as this type.
package zip.exception;

public class ZipException extends net.lingala.zip4j.exception.ZipException {
    public ZipException(net.lingala.zip4j.exception.ZipException e) {
        super(e.getMessage(), e, e.getCode());
    }
}
