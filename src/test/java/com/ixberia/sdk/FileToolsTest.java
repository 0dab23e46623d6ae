/*
 * Checks FileTools on real files in a JUnit temporary folder. Copying a file and a whole folder
 * tree is tested, and so is unzipping only the entries that end in a given suffix. The test also
 * checks that an entry cannot be written outside the target folder. Last, it checks the
 * fingerprint of a signing certificate read from a PKCS#7 file, and the empty result for a missing
 * file.
 */
package com.ixberia.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileToolsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final FileTools files = new FileTools();

    private File write(File file, String text) throws Exception {
        // Creates any missing parent folders first, so nested paths such as lua/sub/b.lua can be
        // written.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void copyFileCopiesAndAnswersFalseForAMissingSource() throws Exception {
        File source = write(new File(tmp.getRoot(), "save.dat"), "level=3");
        File target = new File(tmp.getRoot(), "copy.dat");

        // copyFile reports success as a boolean. A missing source gives false rather than an
        // exception.
        assertTrue(files.copyFile(source.getPath(), target.getPath()));
        assertEquals("level=3", read(target));
        assertFalse(files.copyFile(new File(tmp.getRoot(), "missing").getPath(), target.getPath()));
    }

    @Test
    public void copyFolderCopiesItsSubfolders() throws Exception {
        File source = tmp.newFolder("assets");
        write(new File(source, "a.txt"), "a");
        write(new File(source, "lua/sub/b.lua"), "b");
        File target = new File(tmp.getRoot(), "copy");

        // The copy keeps the full tree, two folder levels deep here.
        assertTrue(files.copyFolder(source.getPath(), target.getPath()));

        assertEquals("a", read(new File(target, "a.txt")));
        assertEquals("b", read(new File(target, "lua/sub/b.lua")));
    }

    @Test
    public void upZipFileExtractsTheFilteredEntriesInsideTheTargetOnly() throws Exception {
        File zip = new File(tmp.getRoot(), "patch.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // Each entry's content is its own name, so a read shows which entry produced a file.
            // "lua/" is a folder entry, and "../escape.lua" points outside the target.
            for (String name : new String[] {"version.lua", "readme.txt", "lua/", "lua/main.lua", "lua/ui/menu.lua", "res/logo.png", "../escape.lua"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        File target = new File(tmp.getRoot(), "out");
        target.mkdirs();

        // ".lua" is the suffix filter: only entries ending in it are extracted, with their folder
        // paths kept.
        files.upZipFile(zip.getPath(), target.getPath(), ".lua");

        assertEquals("version.lua", read(new File(target, "version.lua")));
        assertFalse(new File(target, "readme.txt").exists());
        assertEquals("lua/main.lua", read(new File(target, "lua/main.lua")));
        assertEquals("lua/ui/menu.lua", read(new File(target, "lua/ui/menu.lua")));
        // readme.txt and res/logo.png are skipped, and so is the folder res, which would have held
        // logo.png.
        assertFalse(new File(target, "res").exists());
        assertFalse(new File(tmp.getRoot(), "escape.lua").exists());
        // Only out and patch.zip sit in the temporary root, so escape.lua was not written next to
        // the target or anywhere else.
        String[] beside = tmp.getRoot().list();
        Arrays.sort(beside);
        assertArrayEquals(new String[] {"out", "patch.zip"}, beside);
    }

    @Test
    public void checkFileGivesTheNamedHashOfTheSigningCertificate() throws Exception {
        // CERT.RSA is a test resource on the classpath, read through its file path.
        String pkcs7 = new File(getClass().getResource("/signing/CERT.RSA").toURI()).getPath();

        // openssl x509 -fingerprint -sha1 of the certificate in CERT.RSA
        assertEquals("BBA7FEF18A9EC4AA58A3C34A5959E7199564EDC1", files.CheckFile(pkcs7, "SHA-1"));
        // A missing file gives an empty string instead of throwing.
        assertEquals("", files.CheckFile(new File(tmp.getRoot(), "missing.RSA").getPath(), "SHA-1"));
    }
}
