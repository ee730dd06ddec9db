/*
 * Gives B4A code read and write access to one zip entry's header: its name, directory flag, sizes,
 * compression and encryption method, modification time and name encoding. The wrapped zip4j header
 * usually comes from Zipmanager's header list, and getOrigHeder hands it back for calls that need
 * the zip4j type, such as removal by header.
 */
package com.prilenor;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

/**
 * Exposed to B4A as FileHeader. Every member forwards to the wrapped net.lingala.zip4j.model.FileHeader, so a
 * header object must be set before any call.
 */
@BA.ShortName("FileHeader")
public class FileHeder extends AbsObjectWrapper<net.lingala.zip4j.model.FileHeader>{
    
	/**
	 * Renames the entry in the wrapped header only; nothing here rewrites the archive on disk.
	 */
	public void seTFilename(String value) {
		getObject().setFileName(value);
	}
    
    public boolean isDirectory(){
        return getObject().isDirectory();
    }
    /**
     * Compare the value with ZipParametr's COMP_ constants, for example 0 for store and 8 for
     * deflate.
     */
    public int getCompressionMethod() {
		return getObject().getCompressionMethod();
	}
    
    public void setCompressionMethod(int val) {
		getObject().setCompressionMethod(val);
	}
    
    public int getLastModFileTime() {
		return getObject().getLastModFileTime();
	}
    
    public void setLastModFileTime(int val) {
		getObject().setLastModFileTime(val);
	}

     public long getCompressedSize() {
		return getObject().getCompressedSize();
	}
    
     public void setCompressedSize(long val) {
		getObject().setCompressedSize(val);
	}

    public long getUncompressedSize(){
        return getObject().getUncompressedSize();
    }
    
    public void setUncompressedSize(long val){
        getObject().setUncompressedSize(val);
    }

    public String getFileName(){
        return getObject().getFileName();
    }
    
    public void setDirectory(boolean val){
        getObject().setDirectory(val);
    }
    
    public boolean isEncrypted(){
        return getObject().isEncrypted();
    }
    
    public void setEncrypted(boolean val){
        getObject().setEncrypted(val);
    }
    
    /**
     * Compare the value with ZipParametr's ENC_ constants: -1 for none, 0 for standard, 99 for
     * AES.
     */
    public int getEncryptionMethod(){
        return getObject().getEncryptionMethod();
   }
    
    public void setEncryptionMethod(int val){
        getObject().setEncryptionMethod(val);
   }
    
    public boolean isFileNameUTF8Encoded(){
        return getObject().isFileNameUTF8Encoded();
    }
    
    public void setFileNameUTF8Encoded(boolean val){
        getObject().setFileNameUTF8Encoded(val);
    }
    
    /**
     * Pass this to Zipmanager's RemoveFileFromZipFileByFileHeader, which takes the zip4j type
     * rather than this wrapper.
     */
    public net.lingala.zip4j.model.FileHeader getOrigHeder(){
        return getObject();
    }
}
