/*
 * Static elliptic-curve helpers with no shared state. The domain from getTosanEcDomainParameter
 * feeds generateECKeyPair. The public half of the pair can be encoded by
 * generateCompressedPublicKey, and the private half goes into generateSharedKey with the peer's
 * public key to yield a 16-byte key.
 */
package com.ixnolin.mobiletoken.util;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import org.spongycastle.crypto.AsymmetricCipherKeyPair;
import org.spongycastle.crypto.BasicAgreement;
import org.spongycastle.crypto.CipherParameters;
import org.spongycastle.crypto.agreement.ECDHBasicAgreement;
import org.spongycastle.crypto.generators.ECKeyPairGenerator;
import org.spongycastle.crypto.params.ECDomainParameters;
import org.spongycastle.crypto.params.ECKeyGenerationParameters;
import org.spongycastle.crypto.params.ECPublicKeyParameters;
import org.spongycastle.math.ec.ECCurve;
import org.spongycastle.math.ec.ECPoint;

public class CryptoUtil {

    /**
     * Builds the curve y^2 = x^3 + ax + b over the first prime, where a is that prime minus 3. It
     * then adds the base point, the order of that point and cofactor 1.
     */
    public static ECDomainParameters getTosanEcDomainParameter() {
        ECCurve.Fp curve = new ECCurve.Fp(
                new BigInteger("115792089210356248762697446949407573530086143415290314195533631308867097853951"),
                new BigInteger("115792089210356248762697446949407573530086143415290314195533631308867097853948"),
                new BigInteger("41058363725152142129326129780047268409114441015993725554835256314039467401291"));
        ECPoint p = curve.createPoint(
                new BigInteger("48439561293906451759052585252797914202762949526041747995844080717082404635286"),
                new BigInteger("36134250956749795798585127919587881956611106672985015071877198253568414405109"), true);
        return new ECDomainParameters(curve, p, new BigInteger(
                "115792089210356248762697446949407573529996955224135760342422259061068512044369"), BigInteger.ONE);
    }

    public static AsymmetricCipherKeyPair generateECKeyPair(ECDomainParameters domainParameters) {
        ECKeyPairGenerator generator = new ECKeyPairGenerator();
        // A fresh SecureRandom per call supplies the private scalar, so each call gives an
        // independent pair.
        ECKeyGenerationParameters parameters = new ECKeyGenerationParameters(domainParameters, new SecureRandom());
        generator.init(parameters);
        return generator.generateKeyPair();
    }

    public static byte[] generateSharedKey(CipherParameters serverPublicKeyParameter,
                                           CipherParameters clientPrivateKeyParameter) {
        BasicAgreement agreement = new ECDHBasicAgreement();
        agreement.init(clientPrivateKeyParameter);
        // ECDH multiplies the server public point by the client private scalar and returns the x
        // coordinate of the result.
        BigInteger agree = agreement.calculateAgreement(serverPublicKeyParameter);
        byte[] agreeBytes = agree.toByteArray();
        // toByteArray prepends a zero sign byte when the top bit is set, so a 32-byte x starting
        // 0x8F comes back as 33 bytes; dropping it restores 32. Shorter values are hashed
        // unpadded.
        if (agreeBytes[0] == 0 && agreeBytes.length == 33) {
            byte[] temp = new byte[agreeBytes.length - 1];
            System.arraycopy(agreeBytes, 1, temp, 0, temp.length);
            agreeBytes = temp;
        }
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("SHA1");
            md.update(agreeBytes);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // SHA-1 gives 20 bytes; the first 16 are kept.
        return Arrays.copyOfRange(md.digest(), 0, 16);
    }

    /**
     * Recreating Q with the compression flag makes getEncoded emit a parity prefix plus X only,
     * which is 33 bytes here instead of 65.
     */
    public static byte[] generateCompressedPublicKey(ECDomainParameters domainParameters, ECPublicKeyParameters publicKeyParameters) {
        return domainParameters.getCurve().createPoint(
                publicKeyParameters.getQ().getX().toBigInteger(),
                publicKeyParameters.getQ().getY().toBigInteger(), true).getEncoded();
    }
}
