/*
 * Checks Zipmanager's asynchronous jobs end to end under Robolectric. Each job reports its outcome
 * as an event on a BA whose delegator records event names, and outcome() runs the main looper
 * until the first such name arrives. The tests build real archives in a temporary folder, then
 * cover an AES round trip and a wrong password, cancelling an extraction and reusing the manager,
 * removing entries in three ways, and XZ decompression of a valid file and a non-XZ file. Events
 * are consumed in order, so each job's outcome must be read before the next job starts.
 */
package com.prilenor;

import static org.junit.Assert.*;

import anywheresoftware.b4a.BA;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.tukaani.xz.LZMA2Options;
import org.tukaani.xz.XZOutputStream;

/** PrileNorManager's jobs through zip4j and xz, reported as zm_* events on the caller's BA. */
@RunWith(RobolectricTestRunner.class)
public class ZipmanagerTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final List<String> events = new ArrayList<>();
    private BA ba;
    private String error;
    /**
     * Filled in setUp from a fixed seed, so that a failure repeats with the same content.
     */
    private final byte[] data = new byte[70000];

    @Before
    public void setUp() {
        new Random(11).nextBytes(data);
        BA parent = new BA(RuntimeEnvironment.getApplication(), null, null, null, "test");
        // The event target: records every event but the progress ones, by name, and the last error's message.
        ba = new BA(parent, (BA.SubDelegator) (name, sender, args) -> {
            if (!name.endsWith("_onprogressing")) events.add(name);
            if (name.endsWith("_onerror")) error = (String) args[0];
            return null;
        }, null, "test");
    }

    private Zipmanager manager(String zip) throws Exception {
        Zipmanager zm = new Zipmanager();
        zm.initialize(ba, "ZM");
        // A null zip leaves the manager with no file name and no thread setting, since extractXZ
        // takes both paths as arguments; otherwise the manager targets that zip and runs its jobs
        // in a thread.
        return zip == null ? zm : zm.withFileName(zip).withRunInThread(true);
    }

    /** Runs the main looper until the outcome event arrives (10 s at most) and returns its name. */
    private String outcome() throws Exception {
        // Idles the main looper every 5 ms so that events posted from the worker thread are
        // delivered, and gives up after 10 s.
        for (long end = System.currentTimeMillis() + 10000; events.isEmpty() && System.currentTimeMillis() < end; Thread.sleep(5))
            ShadowLooper.idleMainLooper();
        // Returns "none" on timeout, so the failing assertion shows that no outcome arrived;
        // removing the event lets the next call wait for the next job.
        return events.isEmpty() ? "none" : events.remove(0);
    }

    private File folder() throws Exception {
        File src = tmp.newFolder("src");
        Files.write(new File(src, "a.bin").toPath(), data);
        Files.write(new File(src, "b.txt").toPath(), "b".getBytes());
        Files.write(new File(src, "c.txt").toPath(), "c".getBytes());
        return src;
    }

    private List<String> names(Zipmanager zm) throws Exception {
        List<String> n = new ArrayList<>();
        // Names come from the zip's headers and include directory entries such as "src/".
        for (net.lingala.zip4j.model.FileHeader h : zm.getListAllFilesInZipFile()) n.add(h.getFileName());
        return n;
    }

    /** Deflate, encrypted with AES-256 and the password "secret". */
    private static ZipParametr aes() {
        ZipParametr zp = new ZipParametr();
        zp.initialize();
        zp.withCompressionMethod(ZipParametr.COMP_DEFLATE).withCompressionLevel(ZipParametr.DEFLATE_LEVEL_NORMAL).isEncryptFiles(true)
                .withEncryptionMethod(ZipParametr.ENC_METHOD_AES).withAesKeyStrength(ZipParametr.AES_STRENGTH_256).withPassword("secret");
        return zp;
    }

    @Test
    public void aesFolderExtractsToSameBytesAndWrongPasswordRaisesError() throws Exception {
        ZipParametr zp = aes();
        String zip = tmp.getRoot() + "/x.zip";
        manager(zip).createZipFileFromFolder(folder().getPath(), zp.getZipParameters(), false, 0);
        assertEquals("zm_onsuccess", outcome());
        FileHeder fh = new FileHeder();
        // Reads the headers through a fresh manager on the same file and takes the first file
        // entry, skipping the directory entry.
        fh.setObject(manager(zip).getListAllFilesInZipFile().stream().filter(h -> !h.isDirectory()).findFirst().get());
        assertTrue(fh.isEncrypted() && fh.getEncryptionMethod() == ZipParametr.ENC_METHOD_AES);

        File out = tmp.newFolder("out");
        manager(zip).extractAll(out.getPath(), zp.getZipParameters());
        assertEquals("zm_onsuccess", outcome());
        // The archive keeps the source folder's name, so the extracted files land under out/src.
        assertArrayEquals(data, Files.readAllBytes(new File(out, "src/a.bin").toPath()));
        assertArrayEquals("c".getBytes(), Files.readAllBytes(new File(out, "src/c.txt").toPath()));

        // The same parameters with the password replaced; the extraction must fail with zm_onerror
        // and a message about the wrong password.
        manager(zip).extractAll(tmp.newFolder("bad").getPath(), zp.withPassword("wrong").getZipParameters());
        assertEquals("zm_onerror", outcome());
        assertTrue(error, error.contains("Wrong Password"));
    }

    @Test
    public void cancelledExtractionRaisesCancelledAndALaterTaskSucceeds() throws Exception {
        File src = tmp.newFolder("big");
        // Forty files, so a partial extraction shows up as fewer than 40 entries.
        for (int i = 0; i < 40; i++) Files.write(new File(src, i + ".bin").toPath(), new byte[1000]);
        ZipParametr zp = aes();
        String zip = tmp.getRoot() + "/big.zip";
        manager(zip).createZipFileFromFolder(src.getPath(), zp.getZipParameters(), false, 0);
        assertEquals("zm_onsuccess", outcome());

        Zipmanager zm = manager(zip);
        File out = tmp.newFolder("cut");
        zm.extractAll(out.getPath(), zp.getZipParameters());
        // Cancelled right after the job starts; the target folder may not exist yet, so a null
        // listing is accepted as well.
        zm.cancelAllTasks();
        assertEquals("zm_oncancelled", outcome());
        String[] cut = new File(out, "big").list();
        assertTrue(cut == null || cut.length < 40);

        File all = tmp.newFolder("all");
        // The same instance is given the file name and thread setting again before the next job,
        // which must then extract all 40 files.
        zm.withFileName(zip).withRunInThread(true).extractAll(all.getPath(), zp.getZipParameters());
        assertEquals("zm_onsuccess", outcome());
        assertEquals(40, new File(all, "big").list().length);
    }

    @Test
    public void entryRemovedByNameByPositionAndByHeaderLeavesTheListing() throws Exception {
        ZipParametr zp = new ZipParametr();
        zp.initialize();
        Zipmanager zm = manager(tmp.getRoot() + "/r.zip");
        zm.createZipFileFromFolder(folder().getPath(), zp.withCompressionMethod(ZipParametr.COMP_DEFLATE).getZipParameters(), false, 0);
        assertEquals("zm_onsuccess", outcome());
        assertTrue(names(zm).containsAll(List.of("src/a.bin", "src/b.txt", "src/c.txt")));

        // Each removal is a job of its own, so its outcome is read before the listing is checked.
        zm.RemoveFileFromZipFileByName("src/a.bin");
        assertEquals("zm_onsuccess", outcome());
        assertFalse(names(zm).contains("src/a.bin"));

        // The position is taken from the listing after the first removal, so it matches the
        // archive as it is now.
        zm.RemoveFileFromZipFileByPosition(names(zm).indexOf("src/b.txt"));
        assertEquals("zm_onsuccess", outcome());
        assertFalse(names(zm).contains("src/b.txt"));

        FileHeder fh = new FileHeder();
        fh.setObject(zm.getListAllFilesInZipFile().get(names(zm).indexOf("src/c.txt")));
        zm.RemoveFileFromZipFileByFileHeader(fh.getOrigHeder());
        assertEquals("zm_onsuccess", outcome());
        // Once all three files are gone, only the directory entry is left.
        assertEquals(List.of("src/"), names(zm));
    }

    @Test
    public void xzExtractsToOriginalBytesAndNonXzRaisesError() throws Exception {
        File xz = tmp.newFile("d.xz");
        // Writes a real XZ stream with default LZMA2 options; closing the stream completes it
        // before extraction reads it.
        try (XZOutputStream o = new XZOutputStream(new FileOutputStream(xz), new LZMA2Options())) {
            o.write(data);
        }
        File out = new File(tmp.getRoot(), "d.bin");
        manager(null).extractXZ(xz.getPath(), out.getPath());
        assertEquals("zm_onsuccess", outcome());
        assertArrayEquals(data, Files.readAllBytes(out.toPath()));

        File plain = new File(folder(), "b.txt");
        // A plain text file is not an XZ stream, so the extraction ends with zm_onerror.
        manager(null).extractXZ(plain.getPath(), tmp.getRoot() + "/e.bin");
        assertEquals("zm_onerror", outcome());
    }
}
