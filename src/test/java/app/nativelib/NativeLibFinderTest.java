/*
 * Writes real zip files into a temporary folder as a base APK and two splits, points the
 * application's ApplicationInfo at them, and checks NativeLibFinder's lookup and ABI listing as
 * well as the message of LibraryNotFoundException. Each entry holds its own path as content. found
 * can therefore check that the returned ZipFile and ZipEntry belong together, and report the
 * winner as file:entry. found also closes the returned archive, since the finder hands it back
 * still open.
 */
package app.nativelib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Finds a native library in the app's APK and its splits (real zip files that the ApplicationInfo names). */
@RunWith(RobolectricTestRunner.class)
public class NativeLibFinderTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A logger that drops every message.
     */
    private final LibraryLogger logger = message -> { };
    private final NativeLibFinder finder = new NativeLibFinder();
    private Context context;
    private ApplicationInfo info;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        info = context.getApplicationInfo();
        // Two entries must never match: assets/lib/mips/libfoo.so lies outside lib/, and
        // lib/mips/libfoo.so.1 in split1 has a longer name.
        info.sourceDir = apk("base.apk", "lib/x86/libfoo.so", "lib/x86/libbar.so", "assets/lib/mips/libfoo.so");
        info.splitSourceDirs = new String[]{
                apk("split1.apk", "lib/arm64-v8a/libfoo.so", "lib/armeabi-v7a/libfoo.so", "lib/mips/libfoo.so.1"),
                apk("split2.apk", "lib/x86_64/libbar.so")};
    }

    /**
     * Creates the named file in the temporary folder and writes each entry with its own name as
     * UTF-8 content, then returns the file's path for ApplicationInfo.
     */
    private String apk(String name, String... entries) throws Exception {
        File file = tmp.newFile(name);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            for (String entry : entries) {
                zip.putNextEntry(new ZipEntry(entry));
                zip.write(entry.getBytes("UTF-8"));
                zip.closeEntry();
            }
        }
        return file.getPath();
    }

    private String found(String[] abis, String lib) throws Exception {
        NativeLibFinder.ApkLibraryEntry entry = finder.findNativeLibrary(context, abis, lib, logger);
        // null means no APK held the library under any of the given ABIs.
        if (entry == null) return null;
        try (InputStream in = entry.zipFile.getInputStream(entry.zipEntry)) { // the archive is still open
            String content = new String(in.readAllBytes(), "UTF-8");
            assertEquals(entry.zipEntry.getName(), content);
            return new File(entry.zipFile.getName()).getName() + ":" + content;
        } finally {
            entry.zipFile.close();
        }
    }

    /**
     * Sorts in place and returns the same array, so a comparison does not depend on the order in
     * which listLibraryAbis returns ABIs.
     */
    private static String[] sorted(String[] values) {
        Arrays.sort(values);
        return values;
    }

    @Test
    public void findsTheLibraryInASplitListsItsAbisAndNamesThemWhenMissing() throws Exception {
        // arm64-v8a, tried first, exists only in split1, so that entry wins.
        assertEquals("split1.apk:lib/arm64-v8a/libfoo.so",
                found(new String[]{"arm64-v8a", "armeabi-v7a"}, "libfoo.so"));
        // The listing collects each ABI that has an exact lib/<abi>/libfoo.so entry in any APK, so
        // mips is left out.
        String[] abis = finder.listLibraryAbis(context, "libfoo.so");
        assertArrayEquals(new String[]{"arm64-v8a", "armeabi-v7a", "x86"}, sorted(abis));
        for (File fd : new File("/proc/self/fd").listFiles()) { // listing leaves no APK open
            assertFalse(fd.getCanonicalPath().startsWith(tmp.getRoot().getCanonicalPath()));
        }
        // The message names both the ABIs searched and the ABIs found.
        assertEquals("Could not find 'libfoo.so'. Looked for: [mips], but only found: [arm64-v8a, armeabi-v7a, x86].",
                new LibraryNotFoundException("libfoo.so", new String[]{"mips"}, abis).getMessage());
    }

    @Test
    public void theFirstApkHoldingAnAbiWinsThenTheAbiOrder() throws Exception {
        // the base comes before the splits, whatever the ABI order says
        assertEquals("base.apk:lib/x86/libfoo.so", found(new String[]{"armeabi-v7a", "x86"}, "libfoo.so"));
        // within one APK the ABIs are tried in the order given
        assertEquals("split1.apk:lib/armeabi-v7a/libfoo.so", found(new String[]{"armeabi-v7a", "arm64-v8a"}, "libfoo.so"));
        // libbar.so for x86_64 exists only in the second split, so the search reaches every split.
        assertEquals("split2.apk:lib/x86_64/libbar.so", found(new String[]{"x86_64"}, "libbar.so"));
        info.splitSourceDirs = null; // no splits: the base alone
        // arm64-v8a exists in no APK once the splits are gone.
        assertNull(found(new String[]{"arm64-v8a"}, "libfoo.so"));
        // Only the base's x86 copy of libbar.so is listed now.
        assertArrayEquals(new String[]{"x86"}, finder.listLibraryAbis(context, "libbar.so"));
    }

    @Test
    public void aMissingLibraryOrAnUnreadableApkGivesNull() throws Exception {
        // only lib/<abi>/<name> counts: not a longer name, not another folder
        assertNull(found(new String[]{"mips"}, "libfoo.so"));
        // The listing for libbar.so still combines the base and the second split.
        assertArrayEquals(new String[]{"x86", "x86_64"}, sorted(finder.listLibraryAbis(context, "libbar.so")));
        // a split that cannot be opened is passed over after the base had no match
        info.splitSourceDirs = new String[]{new File(tmp.getRoot(), "gone.apk").getPath(), info.splitSourceDirs[0]};
        assertEquals("split1.apk:lib/arm64-v8a/libfoo.so", found(new String[]{"arm64-v8a"}, "libfoo.so"));
        // mips still matches nothing, and the missing file neither throws nor hides split1 from
        // the listing.
        assertNull(found(new String[]{"mips"}, "libfoo.so"));
        assertArrayEquals(new String[]{"arm64-v8a", "armeabi-v7a", "x86"}, sorted(finder.listLibraryAbis(context, "libfoo.so")));
    }
}
