/*
 * Runs one pass in a fixed order: each AAR may be jetified, then is unpacked, has its class files
 * copied out, and has its res folder patched by fixIds and queued as an extra aapt -S input under
 * its manifest package. The shared command list grows across the loop, and a single aapt call runs
 * only after the loop. The properties file is written last, so it points at the resources.ap_ that
 * call produced. unzip serves both the whole-AAR extract and the .class-only extract.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step run by Maven (pom.xml, phase initialize) in place of the Android Gradle plugin.
 * Args: target dir, app manifest, app res dir, framework-res.apk, then the AAR file names to jetify.
 * It unpacks every AAR of target/aar, jetifies the named ones (built against the old support library),
 * flattens their classes into target/aar-classes, compiles the app's and the AARs' resources with aapt
 * into R classes (target/generated-sources/r) and target/resources.ap_, and writes Robolectric's
 * test_config.properties into target/robolectric-config.
 */
public class AndroidBuild {
    public static void main(String[] args) throws Exception {
        // Arguments are positional and unchecked; each one from index 4 on is an AAR file name
        // matched exactly against the names in target/aar.
        File target = new File(args[0]);
        File manifest = new File(args[1]);
        File appRes = new File(args[2]);
        String frameworkRes = args[3];
        List<String> jetify = new ArrayList<>();
        for (int i = 4; i < args.length; i++) jetify.add(args[i]);

        File classes = new File(target, "aar-classes");
        File unpacked = new File(target, "aar-unpacked");
        List<String> command = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", manifest.getPath(), "-S", appRes.getPath()));
        List<String> packages = new ArrayList<>();
        File[] aars = new File(target, "aar").listFiles((d, n) -> n.endsWith(".aar"));
        // Sorting fixes the order of the -S options and of class-file overwrites, so repeated
        // builds behave the same way.
        java.util.Arrays.sort(aars);
        for (File aar : aars) {
            if (jetify.contains(aar.getName())) {
                // The jetified copy keeps the original file name, so the unpack folder below gets
                // the same name either way.
                File out = new File(target, "aar-jetified/" + aar.getName());
                out.getParentFile().mkdirs();
                Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                        false, false, true, false, false, null)
                        .transform2(Collections.singleton(new FileMapping(aar, out)), true, false);
                // From here on the loop reads the jetified copy instead of the original.
                aar = out;
            }
            File dir = new File(unpacked, aar.getName().replace(".aar", ""));
            unzip(aar, dir, null);
            File jar = new File(dir, "classes.jar");
            // Class files of every AAR land in one flat tree, so a class path seen twice keeps the
            // copy from the AAR that sorts later.
            if (jar.exists()) unzip(jar, classes, ".class");
            File[] libs = new File(dir, "libs").listFiles((d, n) -> n.endsWith(".jar"));
            if (libs != null) for (File lib : libs) unzip(lib, classes, ".class");
            File res = new File(dir, "res");
            // An absent or empty res folder adds no -S option and no package.
            if (res.isDirectory() && res.list().length > 0) {
                // Patched in place before aapt runs, since aapt reads these folders directly.
                fixIds(res);
                command.add("-S");
                command.add(res.getPath());
                String pkg = manifestPackage(new File(dir, "AndroidManifest.xml"));
                // The first commit holds androidx.lifecycle.extensions.R itself, so it is not generated again.
                if (!pkg.equals("androidx.lifecycle.extensions") && !packages.contains(pkg)) packages.add(pkg);
            }
        }
        File gen = new File(target, "generated-sources/r");
        gen.mkdirs();
        // Packages are joined with ':', e.g. androidx.core and androidx.appcompat give
        // "androidx.core:androidx.appcompat"; with none the argument is an empty string.
        command.addAll(List.of("-I", frameworkRes, "-J", gen.getPath(), "--extra-packages",
                String.join(":", packages), "-F", new File(target, "resources.ap_").getPath()));
        Process aapt = new ProcessBuilder(command).inheritIO().start();
        // inheritIO sends aapt's output to the build log; a nonzero exit stops the build before
        // the properties file is written.
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed");

        File config = new File(target, "robolectric-config/com/android/tools/test_config.properties");
        config.getParentFile().mkdirs();
        // Absolute paths let the tests find the manifest and resource archive from any working
        // directory.
        Files.writeString(config.toPath(), "android_merged_manifest=" + manifest.getAbsolutePath() + "\n"
                + "android_resource_apk=" + new File(target, "resources.ap_").getAbsolutePath() + "\n"
                + "android_custom_package=com.norrator.zhongcai\n");
    }

    /** aapt v1 rejects {@code <id name="x"/>} in values files, so it is rewritten to its item form. */
    private static void fixIds(File res) throws IOException {
        File[] dirs = res.listFiles((d, n) -> n.startsWith("values"));
        for (File dir : dirs) {
            for (File xml : dir.listFiles((d, n) -> n.endsWith(".xml"))) {
                String text = Files.readString(xml.toPath(), StandardCharsets.UTF_8);
                // Example: <id name="x"/> becomes <item type="id" name="x"/>; the pattern holds no
                // regex metacharacters.
                String fixed = text.replaceAll("<id name=", "<item type=\"id\" name=");
                if (!fixed.equals(text)) Files.writeString(xml.toPath(), fixed, StandardCharsets.UTF_8);
            }
        }
    }

    private static String manifestPackage(File manifest) throws IOException {
        // Takes the first package="..." found anywhere in the text.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest.toPath()));
        if (!m.find()) throw new IllegalStateException("no package in " + manifest);
        return m.group(1);
    }

    private static void unzip(File zip, File dest, String suffix) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip.toPath()))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Directory entries are skipped because each file's parent folders are made as it
                // is written; with a suffix, only names ending in it are kept.
                if (e.isDirectory() || (suffix != null && !e.getName().endsWith(suffix))) continue;
                File out = new File(dest, e.getName());
                out.getParentFile().mkdirs();
                try (FileOutputStream os = new FileOutputStream(out)) {
                    // Copies just the current entry, since the stream reports end of data at each
                    // entry's end.
                    in.transferTo(os);
                }
            }
        }
    }
}
