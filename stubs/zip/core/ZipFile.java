// Stands in for the zip library's zip.core.ZipFile by handing on to zip4j 1.3.3: every call goes to
// a net.lingala.zip4j.core.ZipFile; headers are wrapped as zip.model.FileHeader, zip4j's errors are
// rethrown as zip.exception.ZipException.
package zip.core;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.lingala.zip4j.exception.ZipException;
import zip.model.FileHeader;
import zip.model.ZipParameters;
import zip.progress.ProgressMonitor;

public class ZipFile {
    private final net.lingala.zip4j.core.ZipFile z;

    public ZipFile(String fileName) throws zip.exception.ZipException {
        try { z = new net.lingala.zip4j.core.ZipFile(fileName); } catch (ZipException e) { throw new zip.exception.ZipException(e); }
    }

    public boolean isEncrypted() throws zip.exception.ZipException {
        try { return z.isEncrypted(); } catch (ZipException e) { throw new zip.exception.ZipException(e); }
    }

    public void setRunInThread(boolean value) { z.setRunInThread(value); }

    public void setPassword(char[] password) throws zip.exception.ZipException {
        try { z.setPassword(password); } catch (ZipException e) { throw new zip.exception.ZipException(e); }
    }

    public void addFolder(String folderPath, ZipParameters para) throws zip.exception.ZipException {
        try { z.addFolder(folderPath, para); } catch (ZipException e) { throw new zip.exception.ZipException(e); }
    }

    public void addFile(File file, ZipParameters para) throws zip.exception.ZipException {
        try { z.addFile(file, para); } catch (ZipException e) { throw new zip.exception.ZipException(e); }
    }

    public void extractAll(String destinationPath) throws zip.exception.ZipException {
        try { z.extractAll(destinationPath); } catch (ZipException e) { throw new zip.exception.ZipException(e); }
    }

    public void createZipFile(File file, ZipParameters para, boolean splitArchive, long splitLength) throws zip.exception.ZipException {
        try { z.createZipFile(file, para, splitArchive, splitLength); } catch (ZipException e) { throw new zip.exception.ZipException(e); }
    }

    public void createZipFileFromFolder(String folderPath, ZipParameters para, boolean splitArchive, long splitLength) throws zip.exception.ZipException {
        try { z.createZipFileFromFolder(folderPath, para, splitArchive, splitLength); } catch (ZipException e) { throw new zip.exception.ZipException(e); }
    }

    /** The archive's entries, each zip4j header wrapped as a zip.model.FileHeader; null when zip4j has none. */
    public List<FileHeader> getFileHeaders() throws zip.exception.ZipException {
        List headers;
        try { headers = z.getFileHeaders(); } catch (ZipException e) { throw new zip.exception.ZipException(e); }
        if (headers == null) return null;
        List<FileHeader> out = new ArrayList<FileHeader>();
        for (Object h : headers) out.add(new FileHeader((net.lingala.zip4j.model.FileHeader) h));
        return out;
    }

    public void removeFile(String fileName) throws zip.exception.ZipException {
        try { z.removeFile(fileName); } catch (ZipException e) { throw new zip.exception.ZipException(e); }
    }

    public void removeFile(FileHeader header) throws zip.exception.ZipException {
        try { z.removeFile(header == null ? null : header.getZip4jHeader()); } catch (ZipException e) { throw new zip.exception.ZipException(e); }
    }

    public ProgressMonitor getProgressMonitor() { return new ProgressMonitor(z.getProgressMonitor()); }
}
