// Stand-in for the APK verification library: reads the app's signing certificate.
package com.game.apkverify;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public final class Check {

    /** Hex MD5 of the signing certificate followed by the given text (no leading zeros). */
    public static String getAPKCharacteristic(Context context, String text) throws Exception {
        MessageDigest md = MessageDigest.getInstance("MD5");
        md.update(certificate(context));
        md.update(text.getBytes());
        return new BigInteger(1, md.digest()).toString(16);
    }

    /** {subject, issuer, md5, sha1} of the signing certificate; the digests are upper-case hex. */
    public static String[] getSignInfo(Context context) throws Exception {
        byte[] encoded = certificate(context);
        X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(encoded));
        return new String[] { cert.getSubjectDN().toString(), cert.getIssuerDN().toString(),
                hex("MD5", encoded), hex("SHA1", encoded) };
    }

    private static byte[] certificate(Context context) throws Exception {
        return context.getPackageManager().getPackageInfo(context.getPackageName(),
                PackageManager.GET_SIGNATURES).signatures[0].toByteArray();
    }

    private static String hex(String algorithm, byte[] data) throws Exception {
        byte[] d = MessageDigest.getInstance(algorithm).digest(data);
        return String.format("%0" + (d.length * 2) + "X", new BigInteger(1, d));
    }
}
