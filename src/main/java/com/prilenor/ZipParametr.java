/*
 * Builds the zip4j ZipParameters that Zipmanager's add, create and extract calls take. initialize
 * must run first, because it creates the wrapped object that every other method writes to. Each
 * setter sets one field and returns this, so calls chain, for example
 * withCompressionMethod(COMP_DEFLATE) then withCompressionLevel(DEFLATE_LEVEL_NORMAL).
 * getZipParameters returns the finished object to pass on.
 */
package com.prilenor;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

@BA.ShortName("ZipParametr")
public class ZipParametr extends AbsObjectWrapper<net.lingala.zip4j.model.ZipParameters>{
    /**
     * Compression method codes for withCompressionMethod; COMP_AES_ENC shares the value 99 with
     * ENC_METHOD_AES.
     */
    public static int COMP_STORE    = 0;
    public static int COMP_DEFLATE  = 8;
    public static int COMP_AES_ENC = 99;
    // Deflate Level Options
    public static int DEFLATE_LEVEL_FASTEST = 1;
    public static int DEFLATE_LEVEL_FAST    = 3;
    public static int DEFLATE_LEVEL_NORMAL  = 5;
    public static int DEFLATE_LEVEL_MAXIMUM = 7;
    public static int DEFLATE_LEVEL_ULTRA   = 9;
    /**
     * Encryption method codes for withEncryptionMethod; ENC_NO_ENCRYPTION is -1.
     */
    public static int ENC_METHOD_STANDARD = 0;
    public static int ENC_METHOD_AES = 99;
    /**
     * Key strength codes for withAesKeyStrength, used together with ENC_METHOD_AES.
     */
    public static int AES_STRENGTH_128 = 1;
    public static int AES_STRENGTH_192 = 2;
    public static int AES_STRENGTH_256 = 3;
    public static int ENC_NO_ENCRYPTION = -1;
    
    public void initialize(){
        setObject(new net.lingala.zip4j.model.ZipParameters());
    }

    public ZipParametr withCompressionLevel(int value)       { getObject().setCompressionLevel(value);             return this; }
    /**
     * Although it is named like a getter, this sets the flag and chains like the with methods.
     */
    public ZipParametr isEncryptFiles(boolean value)        { getObject().setEncryptFiles(value);                 return this; }
    /**
     * Zipmanager's extractAll reads this password back, and only when the archive reports
     * encryption.
     */
    public ZipParametr withPassword(String value)           { getObject().setPassword(value);                     return this; }
    public ZipParametr withCompressionMethod(int value)     { getObject().setCompressionMethod(value);            return this; }
    public ZipParametr withEncryptionMethod(int value)      { getObject().setEncryptionMethod(value);             return this; }
    public ZipParametr withAesKeyStrength(int value)        { getObject().setAesKeyStrength(value);               return this; }
    public ZipParametr seTRootFolderInZip(String rootDir)   { getObject().setRootFolderInZip(rootDir);             return this; }  
    public net.lingala.zip4j.model.ZipParameters getZipParameters() { return getObject(); }
 }
