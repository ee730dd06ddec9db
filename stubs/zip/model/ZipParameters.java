// Stands in for the zip library's zip.model.ZipParameters by handing on to zip4j 1.3.3: it is
// zip4j's net.lingala.zip4j.model.ZipParameters (its setters and getPassword), passed to zip4j as is.
package zip.model;

public class ZipParameters extends net.lingala.zip4j.model.ZipParameters {
}
