/*
 * Checks FileOperations' write and its two reads against a temporary folder, covering line
 * endings, files left open and a missing parent directory.
 */
package dev.rennovel.Simulator_DJ_Pro_Mixer_2018;

import dev.rennovel.Simulator_DJ_Pro_Mixer_2018.utils.FileOperations;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * FileOperations on files the test makes.
 */
@RunWith(RobolectricTestRunner.class)
public class FileOperationsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final FileOperations files = new FileOperations();

    @Test
    public void writeReplacesTheFileAndBothReadsGiveItBack() throws Exception {
        String path = new File(folder.getRoot(), "list.txt").getPath();
        assertTrue(files.write(path, "old text that is longer"));
        // The shorter second write must replace the first, not append to it or overlay it.
        assertTrue(files.write(path, "a\r\n\n  \nb"));

        // read turns \r\n into \n, keeps blank and space-only lines and ends every line with \n;
        // getFileFromStorage drops both kinds of line and ends lines with \r\n.
        assertEquals("a\n\n  \nb\n", files.read(path));
        assertEquals("a\r\nb\r\n", files.getFileFromStorage(path));
        // No descriptor of this process may still point at the file, so every call must have
        // closed its streams.
        for (File open : new File("/proc/self/fd").listFiles()) {
            assertNotEquals(new File(path).getCanonicalPath(), open.getCanonicalPath());
        }
    }

    @Test
    public void missingFilesFail() {
        String path = new File(folder.getRoot(), "none/list.txt").getPath();
        // A path whose parent folder does not exist makes write return false, read null and
        // getFileFromStorage an empty string.
        assertFalse(files.write(path, "x"));
        assertNull(files.read(path));
        assertEquals("", files.getFileFromStorage(path));
    }
}
