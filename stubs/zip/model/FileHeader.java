// Stands in for the zip library's zip.model.FileHeader by handing on to zip4j 1.3.3: it wraps one
// net.lingala.zip4j.model.FileHeader of the archive's listing and reads/writes that header's fields.
package zip.model;

public class FileHeader {
    private final net.lingala.zip4j.model.FileHeader h;

    public FileHeader(net.lingala.zip4j.model.FileHeader h) { this.h = h; }
    /** The zip4j header this one wraps (zip.core.ZipFile hands it to zip4j). */
    public net.lingala.zip4j.model.FileHeader getZip4jHeader() { return h; }

    public String getFileName() { return h.getFileName(); }
    public void setFileName(String v) { h.setFileName(v); }
    public boolean isDirectory() { return h.isDirectory(); }
    public void setDirectory(boolean v) { h.setDirectory(v); }
    public int getCompressionMethod() { return h.getCompressionMethod(); }
    public void setCompressionMethod(int v) { h.setCompressionMethod(v); }
    public int getLastModFileTime() { return h.getLastModFileTime(); }
    public void setLastModFileTime(int v) { h.setLastModFileTime(v); }
    public long getCompressedSize() { return h.getCompressedSize(); }
    public void setCompressedSize(long v) { h.setCompressedSize(v); }
    public long getUncompressedSize() { return h.getUncompressedSize(); }
    public void setUncompressedSize(long v) { h.setUncompressedSize(v); }
    public boolean isEncrypted() { return h.isEncrypted(); }
    public void setEncrypted(boolean v) { h.setEncrypted(v); }
    public int getEncryptionMethod() { return h.getEncryptionMethod(); }
    public void setEncryptionMethod(int v) { h.setEncryptionMethod(v); }
    public boolean isFileNameUTF8Encoded() { return h.isFileNameUTF8Encoded(); }
    public void setFileNameUTF8Encoded(boolean v) { h.setFileNameUTF8Encoded(v); }
}
