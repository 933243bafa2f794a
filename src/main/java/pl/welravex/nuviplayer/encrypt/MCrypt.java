package pl.welravex.nuviplayer.encrypt;

import java.security.GeneralSecurityException;

/**
 * Would decrypt the stream-token key that CMUrlUtil keeps encrypted. This build carries no key
 * for it, so every decrypt fails; CMUrlUtil then leaves its key unset and marks its tokens
 * INVALID_AES_KEY.
 */
public class MCrypt {

    public byte[] decrypt(String hex) throws GeneralSecurityException {
        throw new GeneralSecurityException("No key to decrypt with");
    }
}
