/*
 * Finds a native library packed inside the app's own APK files. getApkPaths lists the base APK,
 * then any split APKs. findNativeLibrary opens each APK in turn and looks for lib/<abi>/<libName>,
 * trying ABIs in the order given and returning the first hit with its archive still open.
 * listLibraryAbis scans every entry of every APK to report which ABI folders hold the library.
 * Both methods skip APKs that cannot be opened.
 */
package app.nativelib;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import app.text.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class NativeLibFinder implements NativeLibSource {
    /**
     * Returns null when no APK holds the library for any given ABI. Otherwise the caller owns the
     * returned ZipFile and must close it.
     */
    public final ApkLibraryEntry findNativeLibrary(Context context, String[] abis, String libName, LibraryLogger logger) {
        String[] apkPaths = this.getApkPaths(context);

        ZipFile apkFile = null;

        for (String apkPath : apkPaths) {
            int openTries = 0;

            // Opening is attempted up to five times. After five IOExceptions, apkFile stays null
            // and this APK is passed over.
            while (openTries++ < 5) {
                try {
                    apkFile = new ZipFile(new File(apkPath), ZipFile.OPEN_READ);
                    break;
                } catch (IOException ignored) {
                }
            }

            if (apkFile != null) {
                int searchTries = 0;

                while (searchTries++ < 5) {
                    int abiIndex = 0;

                    // ABI order sets priority: with abis {arm64-v8a, armeabi-v7a} and both folders
                    // present, the arm64-v8a entry is returned.
                    for (int abiCount = abis.length; abiIndex < abiCount; ++abiIndex) {
                        String abi = abis[abiIndex];
                        String entryPath = StringUtils.newBuilderWith("lib").append(File.separatorChar)
                                .append(abi).append(File.separatorChar)
                                .append(libName).toString();

                        logger.log(String.format(Locale.US, "Looking for %s in APK %s...", entryPath, apkPath));

                        ZipEntry entry = apkFile.getEntry(entryPath);
                        if (entry != null) {
                            return new ApkLibraryEntry(apkFile, entry);
                        }
                    }
                }

                try {
                    // This is only reached on a miss, so an archive is closed here only when it
                    // yields no entry.
                    apkFile.close();
                } catch (IOException ignored) {
                }
                // The next APK must not search this closed archive when it cannot be opened itself.
                apkFile = null;
            }
        }

        return null;
    }

    public final String[] listLibraryAbis(Context context, String libName) {
        // With '/' as the separator, this matches names such as lib/arm64-v8a/libName and captures
        // the single folder level between the two as the ABI.
        Pattern pattern = Pattern.compile("lib" + File.separatorChar + "([^\\" + File.separatorChar + "]*)" + File.separatorChar + libName);
        Set<String> abis = new HashSet<>();
        String[] apkPaths = getApkPaths(context);

        for (String path : apkPaths) {
            ZipFile apkFile;
            try {
                apkFile = new ZipFile(new File(path), ZipFile.OPEN_READ);
            } catch (IOException e) {
                continue;
            }

            Enumeration<? extends ZipEntry> entries = apkFile.entries();

            while (entries.hasMoreElements()) {
                Matcher matcher = pattern.matcher(entries.nextElement().getName());
                if (matcher.matches()) {
                    // The set drops duplicates found across split APKs, so the returned array has
                    // no fixed order.
                    abis.add(matcher.group(1));
                }
            }
            try {
                apkFile.close();
            } catch (IOException ignored) {
            }
        }

        return abis.toArray(new String[abis.size()]);
    }

    public final String[] getApkPaths(Context context) {
        ApplicationInfo appInfo = context.getApplicationInfo();
        String[] splitSourceDirs = appInfo.splitSourceDirs;
        // A null or empty split list means only the base APK exists. Otherwise the base comes
        // first, so one split gives {sourceDir, split0}.
        if (splitSourceDirs != null && splitSourceDirs.length != 0) {
            String[] paths = new String[splitSourceDirs.length + 1];
            paths[0] = appInfo.sourceDir;
            System.arraycopy(splitSourceDirs, 0, paths, 1, splitSourceDirs.length);
            return paths;
        }

        return new String[]{appInfo.sourceDir};
    }

    public static class ApkLibraryEntry {
        public ZipFile zipFile;
        public ZipEntry zipEntry;

        public ApkLibraryEntry(ZipFile zipFile, ZipEntry zipEntry) {
            this.zipFile = zipFile;
            this.zipEntry = zipEntry;
        }
    }
}
