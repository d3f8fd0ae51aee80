/*
 * Exercises CMSystemUtils' signature helpers on real jars from the test classpath and its root
 * check against the host. The signature checks cover a signed jar, a byte copy of it, an unsigned
 * jar and an installed package whose sourceDir is the signed jar. They also confirm that reading
 * the copy leaves no file descriptor open on it.
 */
package com.evlerio.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.evlerio.AppTestCase;

import java.io.File;
import java.net.JarURLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import org.junit.Test;

public class CMSystemUtilsTest extends AppTestCase {

    /**
     * Returns the file path of the jar a classpath resource was loaded from; the cast only holds
     * when the resource sits inside a jar.
     */
    private String jarOf(String resource) throws Exception {
        return ((JarURLConnection) getClass().getClassLoader().getResource(resource).openConnection())
                .getJarFileURL().getPath();
    }

    /**
     * Resolves one /proc/self/fd entry to the file it points at, or returns null when the link
     * can't be read, such as a descriptor closed during listing.
     */
    private static Path target(Path fd) {
        try {
            return Files.readSymbolicLink(fd);
        } catch (Exception e) {
            return null;
        }
    }

    @Test
    public void signatureOfASignedJarAndOfTheInstalledPackageThatShipsIt() throws Exception {
        String signed = jarOf("org/bouncycastle/jce/provider/BouncyCastleProvider.class");
        String sign = CMSystemUtils.getJarSignature(signed);
        // The signature is two signed decimal integers joined by a comma, such as 123,-456; the
        // message shows the actual value on failure.
        assertTrue(sign, sign.matches("-?\\d+,-?\\d+"));
        // A second read of the same jar gives the same value.
        assertEquals(sign, CMSystemUtils.getJarSignature(signed));
        // A copy that nothing else opens: once read, no file handle is left on it.
        File copy = File.createTempFile("signed", ".jar");
        copy.deleteOnExit();
        Files.copy(Paths.get(signed), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        assertEquals(sign, CMSystemUtils.getJarSignature(copy.getPath()));
        // toRealPath resolves any symlinks in the temp directory, so it compares equal to the
        // targets that the fd links resolve to.
        Path real = copy.toPath().toRealPath();
        // On Linux, each entry under /proc/self/fd is a symlink to a file this process has open.
        try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            assertFalse(fds.anyMatch(fd -> real.equals(target(fd))));
        }
        // The JUnit jar is unsigned, so no signature comes back.
        assertNull(CMSystemUtils.getJarSignature(jarOf("junit/framework/TestCase.class")));
        String hex = "30820122300D06092A864886F70D01010105000382010F00";
        // CMSystemUtils.hashCode gives the same value as String.hashCode for the same text.
        assertEquals(hex.hashCode(), CMSystemUtils.hashCode(hex));

        PackageInfo info = new PackageInfo();
        info.packageName = "org.example.signed";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        // sourceDir points the fake package at the signed jar, so the package signature must equal
        // that jar's.
        info.applicationInfo.sourceDir = signed;
        shadowOf(app.getPackageManager()).installPackage(info);
        assertEquals(sign, CMSystemUtils.getInstalledPackageSign(app, "org.example.signed"));
        // An unknown package gives null rather than an exception.
        assertNull(CMSystemUtils.getInstalledPackageSign(app, "org.example.absent"));
    }

    @Test
    public void rootAccessAnswersWhetherSuGivesRootAndEndsWithoutHanging() {
        // Root comes through su only when su is on the PATH and lets this user in without a password.
        boolean su = false;
        // Looks in each PATH directory for an executable named su.
        for (String dir : System.getenv("PATH").split(File.pathSeparator))
            su |= new File(dir, "su").canExecute();
        long start = System.currentTimeMillis();
        // Root is expected only when su exists and the JVM already runs as root.
        assertEquals(su && "root".equals(System.getProperty("user.name")), CMSystemUtils.accessRoot());
        // The whole check must return within 21 seconds, so a su that waits for input must not
        // block it.
        assertTrue(System.currentTimeMillis() - start < 21000);
    }
}
