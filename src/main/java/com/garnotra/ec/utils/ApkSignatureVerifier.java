package com.garnotra.ec.utils;

import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Checks an APK file's JAR signature: every entry must be signed, by the same signers, and match its
 * digest. Gives the signers' certificates, or null when the file is unsigned, altered or unreadable.
 */
public class ApkSignatureVerifier {
    private static final ApkSignatureVerifier instance = new ApkSignatureVerifier();

    public static ApkSignatureVerifier getInstance() {
        return instance;
    }

    public Certificate[] verify(String apkPath) {
        try (JarFile jar = new JarFile(apkPath, true)) {
            Certificate[] signers = null;
            byte[] buffer = new byte[8192];
            Enumeration<JarEntry> entries = jar.entries();
            while (entries.hasMoreElements()) {
                JarEntry entry = entries.nextElement();
                if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) {
                    continue;
                }
                // Reading an entry to its end is what checks it against its signed digest.
                try (InputStream in = jar.getInputStream(entry)) {
                    while (in.read(buffer) != -1) {
                    }
                }
                Certificate[] certificates = entry.getCertificates();
                if (certificates == null || (signers != null && !Arrays.equals(signers, certificates))) {
                    return null;
                }
                signers = certificates;
            }
            return signers;
        } catch (IOException | SecurityException e) {
            return null;
        }
    }
}
