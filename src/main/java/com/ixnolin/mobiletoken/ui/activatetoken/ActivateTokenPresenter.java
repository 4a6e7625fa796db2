/*
 * Activates a bank's one-time-password token by encrypting the user's activation data under a key
 * shared only with that bank. It makes a fresh elliptic-curve key pair and derives a shared key
 * from the client private key and the bank's public key. It then encrypts the activation code,
 * token and PIN as JSON and sends them, with the compressed client public key, through the
 * activation repository. On a 200 reply the server's token secret is decrypted with the same key,
 * stored in the bank via updateBank, and an analytics event records which OTP modules are active.
 */
package com.ixnolin.mobiletoken.ui.activatetoken;

import android.os.Bundle;
import android.util.Base64;

import com.google.gson.Gson;
import com.nuesoft.oath.HashType;
import com.ixnolin.mobiletoken.data.exception.NoConnectivityException;
import com.ixnolin.mobiletoken.data.model.Bank;
import com.ixnolin.mobiletoken.data.model.CipherTokenDto;
import com.ixnolin.mobiletoken.data.model.Token;
import com.ixnolin.mobiletoken.data.repository.activateResponse.ActivateResponseRepository;
import com.ixnolin.mobiletoken.data.repository.bank.BankRepository;
import com.ixnolin.mobiletoken.data.repository.base.RepositoryLocator;
import com.ixnolin.mobiletoken.util.CryptoUtil;
import com.ixnolin.mobiletoken.util.EncryptUtil;
import com.ixnolin.mobiletoken.util.Logger;

import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;

import javax.net.ssl.SSLException;

import org.spongycastle.crypto.AsymmetricCipherKeyPair;
import org.spongycastle.crypto.params.ECDomainParameters;
import org.spongycastle.crypto.params.ECPublicKeyParameters;

public class ActivateTokenPresenter implements ActivateTokenContract.Presenter {
    private ActivateTokenContract.View mView;


    /**
     * Registering with the view here means the view's presenter reference is set as soon as this
     * object is built.
     */
    ActivateTokenPresenter(ActivateTokenContract.View view) {
        mView = view;
        mView.setPresenter(this);
    }

    @Override
    public void start() {
    }

    @Override
    public void getToken(final Bank bank, String token, String activationCode, String pin, String cif, boolean firstOtpIsActive, final boolean secondOtpIsActive) {

        // A new key pair is generated on every call, so each activation request has its own public
        // key and its own shared key.
        ECDomainParameters ecDomainParameters = CryptoUtil.getTosanEcDomainParameter();
        AsymmetricCipherKeyPair asymmetricCipherKeyPairClient =
                CryptoUtil.generateECKeyPair(ecDomainParameters);

        ECPublicKeyParameters publicKeyClient = (ECPublicKeyParameters) asymmetricCipherKeyPairClient.getPublic();
        // Only the compressed point is sent, Base64-encoded, so the server can derive the same
        // shared key from it and the bank's private key.
        final String publicKey = Base64.encodeToString(CryptoUtil.generateCompressedPublicKey(ecDomainParameters, publicKeyClient), Base64.DEFAULT);

        // shared key is derived from the client's private key and the bank's public key
        byte[] publicKeyBankbyte = Base64.decode(bank.getPublicKey(), Base64.DEFAULT);
        // The bank's stored public key must be a Base64-encoded point on this same curve, or
        // decodePoint throws before anything is sent.
        ECPublicKeyParameters publicKeyBank = new ECPublicKeyParameters(ecDomainParameters.getCurve().decodePoint(publicKeyBankbyte), ecDomainParameters);
        byte[] shareSecretKey = CryptoUtil.generateSharedKey(publicKeyBank,
                asymmetricCipherKeyPairClient.getPrivate());
        // The PIN goes into the encrypted payload here and is also appended to the decrypted
        // secret when the token is built.
        CipherTokenDto cipherTokenDto = new CipherTokenDto(activationCode, token, pin);

        Gson gson = new Gson();
        String cipherTokenDtoJson = gson.toJson(cipherTokenDto);
        try {
            // The same shared key and the same 16-byte IV are used again to decrypt the server's
            // reply, so the server must encrypt with exactly these.
            byte[] cipherData = EncryptUtil.encryptAesCbcPkcs7Padding(shareSecretKey, new byte[16],
                    cipherTokenDtoJson.getBytes("UTF-8"));
            final String cipherToken = Base64.encodeToString(cipherData, Base64.DEFAULT);
            mView.showProgressBar();
            // The callback receives either a throwable or an HTTP response, and every branch
            // dismisses the progress bar that was just shown.
            RepositoryLocator.getInstance().getRepository(ActivateResponseRepository.class).activateToken(bank, cif, publicKey, cipherToken, firstOtpIsActive, secondOtpIsActive, deal -> {
                if (deal.getThrowable() != null) {
                    // The first matching exception type picks the message; any other throwable
                    // falls through to the default error.
                    if (deal.getThrowable() instanceof SocketTimeoutException)
                        mView.showTimeoutError();
                    else if (deal.getThrowable() instanceof SSLException)
                        mView.showSslError();
                    else if (deal.getThrowable() instanceof NoConnectivityException)
                        mView.showConnectivityError();
                    else
                        mView.showDefaultError();
                    mView.dismissProgressbar();
                } else {
                    // With no throwable the HTTP status decides: only 200 stores a token, 500
                    // calls serverError, and any other status shows the default error.
                    switch (deal.getResponse().code()) {
                        case 200:
                            Token responseToken = deal.getModel().getToken();
//                                    decrypt token recived from the server
                            byte[] decryptedTokenSecret = EncryptUtil.decryptAesCbcPkcs7Padding(shareSecretKey, new byte[16],
                                    Base64.decode(responseToken.getSecretKey(), Base64.DEFAULT));
                            // The decrypted bytes are turned into text with the platform default
                            // charset.
                            String secret = new String(decryptedTokenSecret);
                            HashType hashType = HashType.SHA1;
                            // The token seed is the decrypted secret followed by the PIN, with
                            // SHA1 as the hash type whatever the server sent.
                            Token newToken = new Token(secret + pin, responseToken.getTimeInterval(), responseToken.getFirstOtpLength(),
                                    responseToken.getSecondOtpLength(), hashType);
                            // The bank is changed in memory and saved asynchronously; navigation
                            // does not wait for the save to finish.
                            bank.setToken(newToken);
                            updateBank(bank);
                            //                                  navigate to bank list fragment
                            mView.navigateToBankList();

                            Bundle bundle = new Bundle();
                            String firstCryptoModuleId = "";
                            // Module ids come from the new token's own flags, not from the flags
                            // passed into getToken.
                            if (newToken.firstOtpIsActive()) {
                                firstCryptoModuleId = "1";
                            }
                            String secondCryptoModuleId = "";
                            if (newToken.secondOtpIsActive()) {
                                secondCryptoModuleId = "2";
                            }
                            String cryptoModuleId;
                            // Both active gives "1&2", only the second gives "2", only the first
                            // gives "1", and neither gives an empty string.
                            if ((firstCryptoModuleId.equals("") || secondCryptoModuleId.equals("")))
                                if (firstCryptoModuleId.equals(""))
                                    cryptoModuleId = secondCryptoModuleId;
                                else
                                    cryptoModuleId = firstCryptoModuleId;
                            else
                                cryptoModuleId = firstCryptoModuleId + "&" + secondCryptoModuleId;
                            bundle.putString("crypto_module_id", cryptoModuleId);
                            bundle.putInt("bank_id", bank.getId());
                            Logger.getInstance().logEvent("import_token", bundle);


                            break;
                        case 500:
                            mView.serverError();
                            break;
                        default:
                            mView.showDefaultError();
                            break;
                    }
                    mView.dismissProgressbar();
                }
            });
        } catch (UnsupportedEncodingException e) {
            // If UTF-8 encoding fails, no request is sent and the view is not told.
            e.printStackTrace();
        }
    }

    @Override
    public void updateBank(Bank bank) {
        // A successful save hands the stored model back to the view; a failure shows only a
        // general error.
        RepositoryLocator.getInstance().getRepository(BankRepository.class).update(bank, deal -> {
            if (deal.getThrowable() == null) {
                mView.setBank(deal.getModel());
            } else
                mView.generalError();
        });
    }
}
