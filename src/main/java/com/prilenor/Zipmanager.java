/*
 * Wraps a zip4j ZipFile for B4A and reports how each zip task ends as events on the caller's BA.
 * withFileName must run first, since every zip method goes through the zipFile field it sets. Each
 * zip operation marks the shared progress monitor as working and hands the task to zip4j. It then
 * starts a monitor task that polls that monitor in the background and, on the UI thread, raises a
 * progress event per poll and then one success, error or cancelled event. XZ extraction runs in
 * its own task, kept in the xz field so cancelAllTasks can reach it.
 */
package com.prilenor;

import anywheresoftware.b4a.BA;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;

import org.tukaani.xz.XZInputStream;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.progress.ProgressMonitor;

/**
 * Exposed to B4A as PrileNorManager. Progress, success, error and cancel are reported as events
 * named from the prefix given to initialize.
 */
@BA.Version(2.10f)
@BA.ShortName("PrileNorManager")
@BA.Author("Example Author")
public class Zipmanager{
	/**
	 * Context the events are raised through; initialize sets it and must run before any task
	 * finishes.
	 */
	private BA ba;
	/**
	 * Lowercased event prefix; with the prefix "zip" the events are zip_onprogressing,
	 * zip_onsuccess, zip_onerror and zip_oncancelled, because each literal suffix is lowercased
	 * too.
	 */
	private String EventName;
    private ZipFile zipFile;
    /**
     * The last XZ extraction started; null until extractXZ runs.
     */
    private xzextractor xz;

    public void initialize(BA ba, String EventName){
        this.ba = ba;
        this.EventName = EventName.toLowerCase(BA.cul);
    }
    
    public Zipmanager withFileName(String FileName) throws net.lingala.zip4j.exception.ZipException{
        // Each call replaces the archive, and with it the progress monitor, that the later calls
        // and new monitor tasks use.
        zipFile = new ZipFile(FileName);
        return this;
    }
    public void extractXZ(String XZFile, String DestinationFile) throws java.lang.Exception{
        // A new task is made on each call because an AsyncTask can be executed only once; execute
        // returns at once and the outcome arrives as events.
        this.xz = new xzextractor();
        this.xz.execute(XZFile, DestinationFile);
    }
    private void startMonitoring(){
        new monitor().execute();
    }
     
    public boolean isEncrypted(){
        try{
           // A ZipException while reading the archive is reported as encrypted, so extractAll
           // still sets the password.
           return zipFile.isEncrypted();
        }catch(net.lingala.zip4j.exception.ZipException e){
           return true;
        }
    }
    public Zipmanager withRunInThread(boolean value){
        zipFile.setRunInThread(value);
        return this;
    }
    public Zipmanager addFolderToZip(String FolderPath, net.lingala.zip4j.model.ZipParameters para) throws java.lang.Exception{
         // Set before the call so the monitor's loop cannot see an earlier task's result and stop
         // at once.
         zipFile.getProgressMonitor().setResult(ProgressMonitor.RESULT_WORKING);
         zipFile.addFolder(FolderPath, para);
         startMonitoring();
         return this;
    } 
    public void extractAll(String DestinationPath, net.lingala.zip4j.model.ZipParameters para) throws java.lang.Exception{
        // The password comes from para only when the archive reports encryption; para is not used
        // otherwise.
        if(isEncrypted())
            zipFile.setPassword(para.getPassword());
        zipFile.getProgressMonitor().setResult(ProgressMonitor.RESULT_WORKING);
        zipFile.extractAll(DestinationPath);
        startMonitoring();
    }
    public Zipmanager addFileToZip(String FilePath, net.lingala.zip4j.model.ZipParameters para) throws java.lang.Exception{
         File f = new File(FilePath);
         zipFile.getProgressMonitor().setResult(ProgressMonitor.RESULT_WORKING);
         zipFile.addFile(f, para);
         startMonitoring();
         return this;
    }
    public void RemoveFileFromZipFileByName(String FileName) throws java.lang.Exception{
        zipFile.getProgressMonitor().setResult(ProgressMonitor.RESULT_WORKING);
        zipFile.removeFile(FileName);
        startMonitoring();
    }

    public void RemoveFileFromZipFileByPosition(int index) throws java.lang.Exception{
        // With no headers, nothing is removed, no monitor starts and no event is raised; an index
        // outside 0 to size-1 makes get throw.
        if(zipFile.getFileHeaders() != null && zipFile.getFileHeaders().size() > 0){
            zipFile.getProgressMonitor().setResult(ProgressMonitor.RESULT_WORKING);
            zipFile.removeFile((FileHeader)zipFile.getFileHeaders().get(index));
            startMonitoring();
        }
     
    }
    
    public void RemoveFileFromZipFileByFileHeader(FileHeader FH) throws java.lang.Exception{
        if(zipFile.getFileHeaders() != null && zipFile.getFileHeaders().size() > 0){
            zipFile.getProgressMonitor().setResult(ProgressMonitor.RESULT_WORKING);
            zipFile.removeFile(FH);
            startMonitoring();
        }
     
    }
    public java.util.List<FileHeader> getListAllFilesInZipFile() throws java.lang.Exception { 
        // Copies the raw header list into a new typed list, so changing the returned list does not
        // change the ZipFile's own list.
        List tmp = zipFile.getFileHeaders();
        java.util.List<FileHeader> lst = new java.util.ArrayList<FileHeader>();
        for(int i = 0; i< tmp.size(); i++) lst.add( (FileHeader)tmp.get(i));
        return lst;
    }
    public Zipmanager createZipFile(String FilePath, net.lingala.zip4j.model.ZipParameters para,boolean splitArchive, long splitLengthInMB) throws java.lang.Exception{
         File f = new File(FilePath);
         zipFile.getProgressMonitor().setResult(ProgressMonitor.RESULT_WORKING);
         // The split length is in decimal megabytes: 10 becomes 10 * 1000000 = 10,000,000 bytes,
         // computed as a long so large values do not wrap at int range.
         zipFile.createZipFile(f, para, splitArchive, (splitLengthInMB * 1000000));
         startMonitoring();
         return this;
    }
    public Zipmanager createZipFileFromFolder(String FolderPath, net.lingala.zip4j.model.ZipParameters para,boolean splitArchive, long splitLengthInMB) throws java.lang.Exception{
         zipFile.getProgressMonitor().setResult(ProgressMonitor.RESULT_WORKING);
         zipFile.createZipFileFromFolder(FolderPath, para, splitArchive, (splitLengthInMB * 1000000));
         startMonitoring();
         return this;
    }
    public void cancelAllTasks(){
        try{
            // Each cancel has its own catch, so a null xz before any extractXZ does not stop the
            // zip tasks from being cancelled; true allows the running extraction to be
            // interrupted.
            this.xz.cancel(true);
        }catch(Exception e){};
        try{
            this.zipFile.getProgressMonitor().cancelAllTasks();
        }catch(Exception e){};
    }
    private class monitor extends android.os.AsyncTask<Integer, Integer, String>
    {     
        @Override
        protected String doInBackground(Integer... progress)
        {
            net.lingala.zip4j.progress.ProgressMonitor curProgMon = zipFile.getProgressMonitor();
            // Publishes the current percent on every pass until zip4j has written the task's outcome.
            // Each task sets the result to working before it is handed over, and zip4j resets the
            // state before it writes the result, and an error's exception after it.
            while(curProgMon.getState() == ProgressMonitor.STATE_BUSY || curProgMon.getResult() == ProgressMonitor.RESULT_WORKING
                    || (curProgMon.getResult() == ProgressMonitor.RESULT_ERROR && curProgMon.getException() == null)) {
                publishProgress(curProgMon.getPercentDone());
            }
            // An error takes precedence over cancellation; the message is the exception's
            // localized text or a fixed fallback.
            if(curProgMon.getResult() ==  net.lingala.zip4j.progress.ProgressMonitor.RESULT_ERROR){
                return (curProgMon.getException() != null ? curProgMon.getException().getLocalizedMessage()
                                                      : "An error occurred without any exception" );
            } else if(curProgMon.isCancelAllTasks()){
                // onPostExecute matches this marker to raise the cancelled event instead of the
                // error event.
                return "RESULT_CANCELLED";
            }
            return "";
        }

        @Override
        protected void onPostExecute(String resultMessage)
        {
            // An empty string means success; any other text that is not the cancel marker becomes
            // the error event's argument.
            if(!resultMessage.isEmpty()){
                if (resultMessage.equalsIgnoreCase("RESULT_CANCELLED")) {
                    ba.raiseEvent(this, EventName + "_onCANCELLED".toLowerCase());
                }else{
                    ba.raiseEvent(this,EventName + "_onERROR".toLowerCase(),resultMessage);
                }
            }else{
            	ba.raiseEvent(this, EventName + "_onSUCCESS".toLowerCase());
            }
        }
        @Override
        protected void onProgressUpdate(Integer... progress)
        {
           // Runs on the UI thread for each published value, so every poll pass raises one
           // progress event carrying the percent done.
           ba.raiseEvent(this, EventName + "_onProgressing".toLowerCase(),progress[0]);
           super.onProgressUpdate(progress);
        }
        
    }
    private class xzcreator extends android.os.AsyncTask<String, Integer, String>
    { 

	    @Override
        protected String doInBackground(String... paths)
        {
            try{
               // Compresses paths[0] into an XZ file at paths[1] with LZMA2's default preset,
               // copying 8192 bytes at a time.
               FileInputStream inFile = new FileInputStream(paths[0]);
    	       FileOutputStream outFile = new FileOutputStream(paths[1]);
               org.tukaani.xz.LZMA2Options options = new org.tukaani.xz.LZMA2Options();
               options.setPreset(org.tukaani.xz.LZMA2Options.PRESET_DEFAULT);
               org.tukaani.xz.XZOutputStream outxz = new org.tukaani.xz.XZOutputStream(outFile, options);
               byte[] buf = new byte[8192];
               int size;
                while ((size = inFile.read(buf)) != -1)
                    outxz.write(buf, 0, size);
                // finish writes the closing XZ data; without it the output could not be decoded.
                outxz.finish();
                return "";
            }catch(Exception e){
                // On any failure the event prefix itself becomes the error event's argument.
                return  EventName;
            }
        }
    
       @Override
        protected void onPostExecute(String resultMessage){
            if(!resultMessage.isEmpty()){
                if (resultMessage.equalsIgnoreCase("RESULT_CANCELLED")) {
                            ba.raiseEvent(this, EventName + "_onCANCELLED".toLowerCase());
                }else{
                    ba.raiseEvent(this,EventName + "_onERROR".toLowerCase(),resultMessage);
                }
            }else{
                ba.raiseEvent(this, EventName + "_onSUCCESS".toLowerCase());
            }
        }
        @Override
        protected void onProgressUpdate(Integer... progress)
        {
           ba.raiseEvent(this, EventName + "_onProgressing".toLowerCase(),progress[0]);
           super.onProgressUpdate(progress);
        }
    }
    private class xzextractor extends android.os.AsyncTask<String, Integer, String> 
    {   
        @Override
        protected String doInBackground(String... paths)
        {
            // The try block closes both file streams even on failure; paths[0] is the XZ input and
            // paths[1] the decompressed output.
            try(FileInputStream inFile = new FileInputStream(paths[0]);
                FileOutputStream outfile = new FileOutputStream(paths[1])){
                BufferedInputStream bin = new BufferedInputStream(inFile);
                XZInputStream xzIn = new XZInputStream(bin);

                byte[] buffer = new byte[8192];
                int n = 0 ;
                while(-1 != (n = xzIn.read(buffer))){
                    // Checked after each read, so after a cancel at most one more 8192-byte chunk
                    // is read and then dropped without being written.
                    if(isCancelled()) break;
                    outfile.write(buffer, 0, n);
                }
                outfile.close();
                xzIn.close();
                return "";
            }catch(Exception e){
                // On any failure the event prefix itself is passed as the error event's argument.
                return EventName;
            }
        }
        /**
         * Android calls this instead of onPostExecute once the task has been cancelled, so a
         * cancelled extraction raises only the cancelled event.
         */
        @Override
        protected void onCancelled(){
            ba.raiseEvent(this, EventName + "_onCANCELLED".toLowerCase());
        }
        @Override
        protected void onPostExecute(String resultMessage){
            if(!resultMessage.isEmpty()){
                ba.raiseEvent(this,EventName + "_onERROR".toLowerCase(),resultMessage);
            }else{
            	ba.raiseEvent(this, EventName + "_onSUCCESS".toLowerCase());
            }
        }
    }
}
