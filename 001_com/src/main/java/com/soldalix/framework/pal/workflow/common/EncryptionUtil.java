/*
 * Declares the encryption and encoding operations offered to Pal workflow code: Base16/Base64
 * conversions, digests and HMACs, AES and RSA encryption, RSA and ECDSA signing, EC web push
 * encryption, OTP codes, RFC 3161 timestamps, and certificate, CSR and PKCS12 handling. Only
 * signatures and annotation metadata appear here; the behaviour belongs to an implementation.
 * Several methods form call chains. createRSAKeyPair feeds createCSR, and the CA's certificate and
 * chain then feed createKeyStore. sha256Base16FromBase16 builds a timestamp request whose reply
 * goes to decodeTimestampResponse. encryptAES, encryptAESGCM, encryptRSA and encrypt each have a
 * decrypt counterpart.
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDeprecated;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSampleCommon;
import com.soldalix.framework.pal.api.ApiSince;

@ApiClass(value="encryptionUtil",
description="Provides utility methods for message digests, HMAC, symmetric (AES) and asymmetric " +
    "(RSA, EC) encryption and signing, PGP/CSR/PKCS12 key material, OTP, web push encryption " +
    "and related conversions. All string conversions are made using UTF-8 encoding. In case " +
    "of encryption/digest/encoding errors all methods of this class will throw workflow " +
    "exception that should be handled by Pal developer")
public interface EncryptionUtil{

    /**
     * Only the representation changes, not the bytes: "48656C6C6F" is the five bytes of "Hello"
     * and becomes "SGVsbG8=".
     */
    @ApiDescription("Converts Base 16 encoded content into Base 64 encoded content")
    @ApiSince("02-07-2012")
    public String base16toBase64(@ApiParam(name="base16", description="base 16 string",
        required=true, allowEmpty=false) String base16)
        throws WorkflowException;

    /**
     * This is the inverse of base16toBase64 on the same bytes. Each byte becomes two hex
     * characters, so 3 bytes, which Base64 writes as 4 characters, come out as 6.
     */
    @ApiDescription("Converts Base 64 encoded content into Base 16 encoded content")
    @ApiSince("02-07-2012")
    public String base64toBase16(@ApiParam(name="base64", description="base 64 string",
        required=true, allowEmpty=false) String base64)
        throws WorkflowException;

    /**
     * The string is turned into UTF-8 bytes first, so one non-ASCII character can become two or
     * more bytes before encoding. fromBase64 reverses this.
     */
    @ApiDescription("Converts string bytes into Base 64 encoded content")
    @ApiSince("02-07-2012")
    public String toBase64(@ApiParam(name="str", description="string to encode", required=true,
        allowEmpty=false) String str)
        throws WorkflowException;

    /**
     * It uses the same UTF-8 bytes as toBase64, but the base64url alphabet puts - and _ where
     * Base64 has + and /, so the result can sit in a URL unescaped.
     */
    @ApiDescription("Converts string bytes into Base 64 URL encoded content.")
    @ApiSince("02-03-2025")
    public String toBase64URL(@ApiParam(name="str", description="string to encode", required=true,
        allowEmpty=false) String str)
        throws WorkflowException;

    /**
     * Each UTF-8 byte becomes two hex characters, so a 5-byte string yields 10 characters.
     * fromBase16 decodes it back to text.
     */
    @ApiDescription("Converts string bytes into Base 16 encoded content")
    @ApiSince("02-07-2012")
    public String toBase16(@ApiParam(name="str", description="string to encode", required=true,
        allowEmpty=false) String str)
        throws WorkflowException;

    /**
     * This overload encodes the file's raw bytes with no text conversion, so binary content is
     * kept exactly. Unlike the string form, it declares no allowEmpty flag.
     */
    @ApiDescription("Converts file content into Base 64 encoded content.")
    @ApiSince("02-07-2012")
    public String toBase64(@ApiParam(name="file", description="file to encode", required=true) File file)
        throws WorkflowException;


    /**
     * This overload also works on raw file bytes. Hex output is twice the file size in characters,
     * against about four thirds of it for toBase64.
     */
    @ApiDescription("Converts file content into Base 16 encoded content.")
    @ApiSince("02-07-2012")
    public String toBase16(@ApiParam(name="file", description="file to encode", required=true) File file)
        throws WorkflowException;


    /**
     * An MD5 digest is 16 bytes, so the result is 32 hex characters whatever the input length.
     */
    @ApiDescription("Calculates MD5 digest for a string and returns it as Base16.")
    @ApiSince("09-14-2023")
    public String md5Base16(@ApiParam(name="str", description="string to calculate hash for",
        required=true, allowEmpty=false) String str);


    /**
     * This gives the same 32-character shape, but over raw file bytes. It matches md5Base16 of a
     * string only when the file holds exactly that string's UTF-8 bytes.
     */
    @ApiDescription("Calculates MD5 digest for a file and returns it as Base16.")
    @ApiSince("09-14-2023")
    public String md5Base16(@ApiParam(name="file", description="file to calculate hash for",
        required=true) File file)
        throws WorkflowException;

    /**
     * This is the same 16-byte MD5 digest as md5Base16, written as 24 Base64 characters ending in
     * == rather than 32 hex characters.
     */
    @ApiDescription("Calculates MD5 digest for a string and returns it as Base64.")
    @ApiSince("02-07-2012")
    public String md5(@ApiParam(name="str", description="string to calculate hash for",
        required=true, allowEmpty=false) String str)
        throws WorkflowException;

    /**
     * base64toBase16 of this result equals md5Base16 of the same file, since both encode the same
     * digest bytes.
     */
    @ApiDescription("Calculates MD5 digest for a file and returns it as Base64.")
    @ApiSince("02-07-2012")
    public String md5(@ApiParam(name="file", description="file to calculate hash for",
        required=true) File file)
        throws WorkflowException;

    /**
     * A SHA-1 digest is 20 bytes, so the result is 28 Base64 characters with one = of padding.
     */
    @ApiDescription("Calculates SHA1 digest for a string and returns it as Base64.")
    @ApiSince("02-07-2012")
    public String sha1(@ApiParam(name="str", description="string to calculate hash for",
        required=true, allowEmpty=false) String str)
        throws WorkflowException;


    /**
     * This is the file form of sha1. base64toBase16 of its result equals sha1Base16 of the same
     * file.
     */
    @ApiDescription("Calculates SHA1 digest for a file and returns it as Base64.")
    @ApiSince("02-07-2012")
    public String sha1(@ApiParam(name="file", description="file to calculate hash for",
        required=true) File file)
        throws WorkflowException;


    /**
     * The 20-byte digest comes out as 40 hex characters.
     */
    @ApiDescription("Calculates SHA1 digest for a string and returns it as Base16.")
    @ApiSince("09-14-2023")
    public String sha1Base16(@ApiParam(name="str", description="string to calculate hash for",
        required=true, allowEmpty=false) String str);


    /**
     * The hash is taken over the file's raw bytes rather than over any text decoding of them.
     */
    @ApiDescription("Calculates SHA1 digest for a file and returns it as Base16.")
    @ApiSince("09-14-2023")
    public String sha1Base16(@ApiParam(name="file", description="file to calculate hash for",
        required=true) File file)
        throws WorkflowException;

    /**
     * isBase64Key decides how the key string becomes key bytes. The same secret can be given as
     * text or as its Base64 form only if the flag matches, and a mismatch yields a different key
     * and code. The 20-byte HMAC comes out as 28 Base64 characters.
     */
    @ApiDescription("Creates SHA1-hashed message authentication code for a string.   Result is Base64 encoded.")
    @ApiSince("12-02-2015")
    public String hmacSha1(@ApiParam(name="key", description="key", required=true, allowEmpty=false) String key,
       @ApiParam(name="str", description="string with content", required=true, allowEmpty=false) String str,
       @ApiParam(name="isBase64Key", description="true if key is base64", required=true, allowEmpty=false) boolean isBase64Key)
    throws WorkflowException;


    /**
     * The HMAC covers the file's raw bytes under the same key rules. A file holding exactly a
     * string's UTF-8 bytes gives the same code as the string form.
     */
    @ApiDescription("Creates SHA1-hashed message authentication code for a file and returns it as Base64.")
    @ApiSince("12-02-2015")
    public String hmacSha1(@ApiParam(name="key", description="key", required=true, allowEmpty=false) String key,
       @ApiParam(name="file", description="file with content", required=true) File file,
       @ApiParam(name="isBase64Key", description="true if key is base64", required=true, allowEmpty=false) boolean isBase64Key)
       throws WorkflowException;


    /**
     * Under the RFC's P_hash scheme each HMAC-SHA1 step yields 20 bytes, and the output is cut to
     * keyLength bytes. So keyLength 32 takes two steps (40 bytes), keeps the first 32, and returns
     * 44 Base64 characters.
     */
    @ApiDescription("Creates P_SHA1 key with specifid length.  See RFC 2246 section 5: "+
                    "HMAC and the pseudorandom function.  Result is Base64 encoded.")
    @ApiSince("03-21-2013")
    public String pSha1(@ApiParam(name="requestEntropy", description="base64 encoded request content", required=true, allowEmpty=false) String requestEntropy,
       @ApiParam(name="serviceEntropy", description="base64 encoded service content", required=true, allowEmpty=false) String serviceEntropy,
       @ApiParam(name="key length", description="length of key. 32 for AES256, etc", required=true, allowEmpty=false) int keyLength)
    throws WorkflowException;


    /**
     * Unlike hmacSha1 and hmacSha256, there is no isBase64Key flag, and the result is hex: the
     * 16-byte HMAC-MD5 gives 32 characters.
     */
    @ApiDescription("Creates MD5-hashed message authentication code for a string.   Result is Base16 encoded.")
    @ApiSince("08-23-2018")
    public String hmacMd5(@ApiParam(name="key", description="key, used as literal UTF-8 bytes (not base16 or base64 decoded)", required=true,
        allowEmpty=false) String key,
        @ApiParam(name="str", description="string with content", required=true, allowEmpty=false) String str)
        throws WorkflowException;


    /**
     * length is in bits, so 128, 192 and 256 give 16, 24 and 32 raw bytes, or 24, 32 and 44 Base64
     * characters. This is the Base64 key form that encryptAES and encryptAESGCM take.
     */
    @ApiDescription("Creates an AES key of the specified length and returns the Base64 encoded raw value.")
    @ApiSince("03-21-2013")
    public String createAESKey(@ApiParam(name="length", description="length of key: 128, 192, 256") int length) throws WorkflowException;


    /**
     * No max or required flag is declared on length. Because the result is Base64, n raw bytes
     * give 4*ceil(n/3) characters, so 16 bytes give 24.
     */
    @ApiDescription("Creates a nonce (AKA salt) of the specified length and returns the Base64 encoded raw value.")
    @ApiSince("03-21-2013")
    public String createNonce(@ApiParam(name="length") int length) throws WorkflowException;

    /**
     * The returned Data uses the same privateKey and publicKey names as the two-argument overload,
     * so callers can switch overloads without changing how they read the result.
     */
    @ApiDescription("Returns a Data with two values: privateKey and publicKey.  Key size is 1024.  Content is Base64 encoded.")
    @ApiSince("10-04-2013")
    @ApiDeprecated(since = "11-12-2026", message = "Creates 1024 bit RSA keys, which are too " +
        "weak today. Use createPGPKeyPair(password, keySize).")
    public Data createPGPKeyPair(@ApiParam(name="password", required=true, allowEmpty=false) String password)
    throws WorkflowException;

    /**
     * allowedValuesCSV limits keySize to the three listed sizes. The password protects only
     * privateKey, so it is needed whenever that key is used, while publicKey can be shared as is.
     */
    @ApiDescription("Returns a Data with two values: privateKey and publicKey, RSA keys of the " +
        "requested keySize (2048, 3072 or 4096 bits) for PGP.  The private key is protected with " +
        "the password.  Content is Base64 encoded.")
    @ApiSince("11-12-2026")
    public Data createPGPKeyPair(@ApiParam(name="password", required=true, allowEmpty=false) String password,
        @ApiParam(name="keySize", description="2048, 3072 or 4096", allowedValuesCSV="2048,3072,4096", max=4096) int keySize)
        throws WorkflowException;


    /**
     * One key pair is returned in several encodings. Use the raw Base64url bytes where a protocol
     * sends keys unwrapped, or the PEM forms for libraries that read X.509 and PKCS#8.
     */
    @ApiDescription("Generates an EC key pair on the P-256 curve. Returns a Data with five values: " +
        "publicKeyRaw and privateKeyRaw (raw key bytes, Base64url encoded), publicKeyX509 and " +
        "privateKeyPKCS8 (PEM encoded), and publicKeyPKCS1 (PEM encoded, EC-specific format).")
    @ApiSince("02-03-2025")
    public Data createECDHKeyPair()
        throws WorkflowException;

    /**
     * The signature covers the SHA-256 of message and is base64url rather than Base64, so it needs
     * no base64toURLSafe step before use in a URL-safe token.
     */
    @ApiDescription("Signs a message with the given key using ECDSA along the P-256 curve and " +
        "SHA-256 hash. Result is base64url encoded.")
    @ApiSince("02-03-2025")
    public String ECDSASign(@ApiParam(name="message", required=true, allowEmpty=false) String message,
        @ApiParam(name="privateKey", required=true, allowEmpty=false) String privateKey)
        throws WorkflowException;


     /**
      * The salt is supplied by the caller rather than generated, so the receiver needs that same
      * salt alongside the ciphertext. localPrivateKey and localPublicKey are one sender pair,
      * while uaPublicKey and authSecret come from the receiver's subscription.
      */
     @ApiDescription("Performs encryption on a web push message using the aesgcm spec.")
     @ApiSince("02-03-2025")
     public String encryptPushPayload(@ApiParam(name="plaintext", required=true, allowEmpty=false) String plaintext,
        @ApiParam(name="salt", required=true, allowEmpty=false) String salt,
        @ApiParam(name="localPrivateKey", required=true, allowEmpty=false) String localPrivateKey,
        @ApiParam(name="localPublicKey", required=true, allowEmpty=false) String localPublicKey,
        @ApiParam(name="uaPublicKey", required=true, allowEmpty=false) String uaPublicKey,
        @ApiParam(name="authSecret", required=true, allowEmpty=false) String authSecret)
        throws WorkflowException;
        

    /**
     * keySize has max=3072 but no declared minimum or allowed list, unlike createPGPKeyPair. Its
     * privateKey is the value createCSR and createKeyStore are declared to reuse, and publicKey is
     * what decryptRSA takes.
     */
    @ApiDescription("Returns a Data with two values: privateKey and publicKey, generated at the " +
        "requested keySize (up to 3072 bits).  Content is Base64 encoded.")
    @ApiSince("11-06-2014")
    @ApiSampleCommon(value="encryption.xml", folder="com.soldalix.framework.api.content.workflow.")
    public Data createRSAKeyPair(@ApiParam(name="keySize", max=3072) int keySize)
    throws WorkflowException;


    /**
     * This pairs with decryptRSA: content goes in as text and comes out Base64, which can be
     * passed unchanged as decryptRSA's content.
     */
    @ApiDescription("Encrypts the content using the specified private key. This proves the " +
        "ciphertext came from the private-key holder (anyone with the matching public key can " +
        "decrypt it via decryptRSA) - it does NOT keep the content secret from third parties. " +
        "For actual confidentiality (only the private-key holder can read it), this class does " +
        "not currently expose an encrypt-with-public-key operation. Result is Base64 encoded.")
    @ApiSince("12-14-2022")
    @ApiSampleCommon(value="encryption.xml", folder="com.soldalix.framework.api.content.workflow.")
    public String encryptRSA(@ApiParam(name="privateKey", description="base64 encoded private key", required=true,
    allowEmpty=false) String privateKey,
    @ApiParam(name="content", description="Content to encrypt",
        required=true) String content)
    throws WorkflowException;

    /**
     * The input is encryptRSA's Base64 output, and the result is the original string. A public key
     * that does not match the encrypting private key makes decryption fail, reported as
     * WorkflowException.
     */
    @ApiDescription("Decrypts content produced by encryptRSA, using the matching public key. This " +
        "is the counterpart to encryptRSA only - it is not a signature-verification method and " +
        "will not accept output from rsaSha1/rsaSha256. Content is expected to be Base64 encoded.")
    @ApiSince("12-14-2022")
    @ApiSampleCommon(value="encryption.xml", folder="com.soldalix.framework.api.content.workflow.")
    public String decryptRSA(@ApiParam(name="publicKey", description="base64 encoded public key", required=true,
    allowEmpty=false) String publicKey,
    @ApiParam(name="content", description="Content to encrypt, base64",
        required=true) String content)
    throws WorkflowException;

    /**
     * Output from here is read back with decryptAES, not decryptAESGCM, because it has no nonce
     * prefix. With no IV, the same text and key give the same result on every call.
     */
    @ApiDescription("Encrypts the content using the specified Base64 AES key.  Result is Base64 encoded.")
    @ApiSince("12-14-2022")
    @ApiDeprecated(since = "09-28-2026", message = "Uses AES/ECB with no IV, which is not " +
        "semantically secure (identical plaintext blocks produce identical ciphertext). Use " +
        "encryptAESGCM instead.")
    public String encryptAES(@ApiParam(name="key", description="base64 encoded AES key", required=true,
        allowEmpty=false) String key,
        @ApiParam(name="content", description="Content to encrypt",
        required=true) String content)
    throws WorkflowException;

    /**
     * This takes encryptAES's Base64 output and the same Base64 key. Data moving to GCM is
     * decrypted here first, then re-encrypted with encryptAESGCM.
     */
    @ApiDescription("Decrypts the content using the specified AES key (the same key passed to encryptAES).  Content is expected to be Base64 encoded.")
    @ApiSince("12-14-2022")
    @ApiDeprecated(since = "09-28-2026", message = "See encryptAES. Use decryptAESGCM instead.")
    public String decryptAES(@ApiParam(name="key", description="base64 encoded AES key", required=true,
        allowEmpty=false) String key,
        @ApiParam(name="content", description="Content to encrypt, base64",
        required=true) String content)
    throws WorkflowException;

    /**
     * Because the nonce is random on every call, encrypting the same content twice gives different
     * results, so ciphertexts cannot be compared for equality.
     */
    @ApiDescription("Encrypts the content using the specified Base64 AES key with AES/GCM " +
        "(authenticated encryption). A random 12-byte nonce is generated per call and " +
        "prepended to the ciphertext before Base64 encoding, so the result is self-contained - " +
        "pass it directly to decryptAESGCM with the same key.")
    @ApiSince("09-28-2026")
    @ApiSampleCommon(value="encryption.xml", folder="com.soldalix.framework.api.content.workflow.")
    public String encryptAESGCM(@ApiParam(name="key", description="base64 encoded AES key", required=true,
        allowEmpty=false) String key,
        @ApiParam(name="content", description="Content to encrypt",
        required=true) String content)
    throws WorkflowException;

    /**
     * The first 12 decoded bytes are read as the nonce, as encryptAESGCM writes them. Any altered
     * text or wrong key fails GCM's authentication check instead of returning changed plaintext.
     */
    @ApiDescription("Decrypts content produced by encryptAESGCM, using the same AES key. " +
        "Content is expected to be Base64 encoded and to include the 12-byte nonce prepended " +
        "by encryptAESGCM.")
    @ApiSince("09-28-2026")
    @ApiSampleCommon(value="encryption.xml", folder="com.soldalix.framework.api.content.workflow.")
    public String decryptAESGCM(@ApiParam(name="key", description="base64 encoded AES key", required=true,
        allowEmpty=false) String key,
        @ApiParam(name="content", description="Content to decrypt, base64",
        required=true) String content)
    throws WorkflowException;

    /**
     * The Base64 signature is checked with verifySha1RsaSignature, which takes the signer's X.509
     * certificate file rather than a public key string.
     */
    @ApiDescription("Creates a base64 encoded RSA-SHA1 signature for the string, signed with " +
        "the given private key. To verify a signature produced this way, use " +
        "verifySha1RsaSignature (not decryptRSA - the output here is a signature, not " +
        "ciphertext). Note that key should be provided as base 64 string (PEM) PKCS8 or X509.")
    @ApiSince("11-03-2014")
    @ApiSampleCommon(value="encryption.xml", folder="com.soldalix.framework.api.content.workflow.")
    public String rsaSha1(@ApiParam(name="privateKey", description="base64 encoded private key", required=true,
        allowEmpty=false) String privateKey,
        @ApiParam(name="content", description="Content to sign",
        required=true) String content)
    throws WorkflowException;

    /**
     * This takes the same inputs and gives the same output shape as rsaSha1, but with SHA-256. Its
     * signatures fail verifySha1RsaSignature because the digest differs, so pick the verifier to
     * match the signer.
     */
    @ApiDescription("Creates a base64 encoded RSA-SHA256 signature for the string, signed with " +
        "the given private key. To verify a signature produced this way, use " +
        "verifySha256RsaSignature (not decryptRSA - the output here is a signature, not " +
        "ciphertext). Note that key should be provided as base 64 string (PEM) PKCS8 or X509.")
    @ApiSince("07-25-2026")
    @ApiSampleCommon(value="encryption.xml", folder="com.soldalix.framework.api.content.workflow.")
    public String rsaSha256(@ApiParam(name="privateKey", description="base64 encoded private key", required=true,
        allowEmpty=false) String privateKey,
        @ApiParam(name="content", description="Content to sign",
        required=true) String content)
    throws WorkflowException;

    /**
     * The key rules match hmacSha1's isBase64Key flag. The 32-byte result is 44 Base64 characters
     * with one = of padding.
     */
    @ApiDescription("Creates SHA256-hashed message authentication code for a string.   Result is Base64 encoded.")
    @ApiSince("11-08-2016")
    public String hmacSha256(@ApiParam(name="key", description="key", required=true, allowEmpty=false) String key,
        @ApiParam(name="str", description="string with content", required=true, allowEmpty=false) String str,
        @ApiParam(name="isBase64Key", description="true if key is base64", required=true, allowEmpty=false) boolean isBase64Key)
        throws WorkflowException;


    /**
     * allowEmpty=true, so the empty string is accepted and hashed as zero bytes. The result is 64
     * hex characters.
     */
    @ApiDescription("Calculates SHA256 digest for a string and returns it as Base16.")
    @ApiSince("09-14-2023")
    public String sha256Base16( @ApiParam(name="str", description="string to calculate hash for",
    required=true, allowEmpty=true) String str);

    /**
     * This is the same digest as sha256Base16 in 44 Base64 characters, and it also accepts the
     * empty string.
     */
    @ApiDescription("Calculates SHA256 digest for a string and returns it as Base64.")
    @ApiSince("11-08-2016")
    public String sha256(@ApiParam(name="str", description="string to calculate hash for", required=true,
    allowEmpty=true) String str)
    throws WorkflowException;


    /**
     * Here "00" is hashed as a single zero byte, while sha256Base16("00") hashes the two
     * characters '0','0', so the results differ. With false the result is 64 hex characters; with
     * true it is a longer DER request, not a digest.
     */
    @ApiDescription("Calculates SHA256 digest of the raw bytes that a Base16 (hex) string represents and returns it as Base16. "+
                    "Unlike sha256Base16, which hashes the characters of a string, this hashes the decoded bytes, so it works "+
                    "for binary values such as the hex encoded signature returned by a signing service. "+
                    "An RFC 3161 signature timestamp must imprint the hash of the signature value, not the document digest. "+
                    "When timestampRequest is true, the digest is not returned; instead it is wrapped in a DER encoded RFC 3161 "+
                    "TimeStampReq (SHA-256 imprint, no nonce, certReq=TRUE so the timestamp authority includes its certificates "+
                    "in the token) and returned as Base16. "+
                    "Send the request bytes (Base16 converted with base16toBase64 and set with ServiceRequest.setBinaryBody, "+
                    "content type application/timestamp-query) to the timestamp authority, then pass the Base64 reply "+
                    "(ServiceResponse.readBase64) to decodeTimestampResponse.")
    @ApiSince("09-30-2026")
    public String sha256Base16FromBase16( @ApiParam(name="base16", description="Base16 (hex) encoded bytes to calculate hash for",
    required=true, allowEmpty=false) String base16,
        @ApiParam(name="timestampRequest", description="true to return an RFC 3161 TimeStampReq with certReq=TRUE instead of the digest")
        boolean timestampRequest)
    throws WorkflowException;

    /**
     * Only status 0 and 1 are granted, so check status before reading token, genTime, serialNumber
     * or imprint, and before relying on timestampChain.
     */
    @ApiDescription("Decodes a Base64 encoded RFC 3161 TimeStampResp (as returned by a timestamp "+
                    "authority, see ServiceResponse.readBase64). "+
                    "Returns a Payload with a Data named 'timestamp' and a DataList named 'timestampChain'. "+
                    "The Data has: status (0 granted, 1 granted with modifications, 2 rejection, 3 waiting, "+
                    "4 revocation warning, 5 revocation notification), statusText, "+
                    "and, if granted, token (Base64 timeStampToken to pass as the 'timestamp' of "+
                    "applyExternalSignature), genTime (ISO 8601 UTC), serialNumber, "+
                    "imprintAlgorithm and imprint (Base16 hash the token stamps; compare it to "+
                    "sha256Base16FromBase16 of the signature). "+
                    "The DataList has one 'certificate' column (PEM), one row per certificate embedded "+
                    "in the token, ordered TSA certificate first then its issuers; it is empty if the "+
                    "response was not granted or the timestamp authority did not include certificates.")
    @ApiSince("09-30-2026")
    public Payload decodeTimestampResponse( @ApiParam(name="base64", description="Base64 encoded DER TimeStampResp",
    required=true, allowEmpty=false) String base64)
    throws WorkflowException;

    /**
     * Because PEM and bare Base64 DER are both accepted, a certificate downloaded from
     * caIssuersUrl can be fed back in to walk the chain one issuer at a time. For notAfterMinutes,
     * expiry 90 minutes away gives 90, and expiry an hour ago gives -60.
     */
    @ApiDescription("Decodes an X.509 certificate given as PEM or as Base64 encoded DER (for "+
                    "example ServiceResponse.readBase64 of a downloaded .crt). "+
                    "Returns a Data with: pem (the certificate as PEM with 64 character lines, ready for "+
                    "a certificate DataList), subject and issuer (RFC 2253 form), serialNumber, "+
                    "notBefore and notAfter (ISO 8601 UTC), notAfterMinutes (whole minutes from now until "+
                    "notAfter, zero or negative if expired, useful as the expiry of CacheManager.put), "+
                    "caIssuersUrl (the first HTTP(S) 'CA Issuers' address in the Authority Information "+
                    "Access extension, where the issuing certificate can be downloaded; empty if none) "+
                    "and ocspUrl (empty if none).")
    @ApiSince("09-30-2026")
    public Data decodeCertificate( @ApiParam(name="certificate", description="PEM certificate or Base64 encoded DER certificate",
    required=true, allowEmpty=false) String certificate)
    throws WorkflowException;


    /**
     * iterations is capped at 50, with no declared minimum. The result is 128 hex characters
     * whatever the count, and the empty string is allowed.
     */
    @ApiDescription("Calculates SHA512 digest for an input over n iterations and returns it as Base16.")
    @ApiSince("08-04-2017")
    public String sha512Base16( @ApiParam(name="str", description="string to calculate hash for",
    required=true, allowEmpty=true) String str, @ApiParam(name="iterations", max=50) int iterations)
    throws WorkflowException;


    /**
     * There is no key parameter: the key comes from the cloud side, so only decrypt with that same
     * key can read the result. Hex output uses two characters per ciphertext byte.
     */
    @ApiDescription("Encrypts the content using the cloud supplied encryption key and returns it as Base16 (hex).  See decrypt(string).")
    @ApiSince("11-30-2016")
    public String encrypt( @ApiParam(name="content", allowEmpty=false, required=true) String content)
    throws WorkflowException;


    /**
     * This takes the hex string from encrypt. A Base64 form of the same bytes is not the expected
     * input.
     */
    @ApiDescription("Decrypts the content using the cloud supplied encryption key.  See encrypt(string).")
    @ApiSince("11-30-2016")
    public String decrypt( @ApiParam(name="encrypted", allowEmpty=false, required=true) String encrypted)
    throws WorkflowException;


    /**
     * This pairs with rsaSha1. Pass its Base64 result, the exact string that was signed, and the
     * certificate whose key matches the signing privateKey. Any change to the message, even
     * whitespace, yields false.
     */
    @ApiDescription("Verifies the base64 encoded signature against the x509 public certificate and non encoded canonical message")
    @ApiSince("11-13-2018")
    public boolean verifySha1RsaSignature(@ApiParam(name="x509Cert", required=true, allowEmpty=false) File x509Cert,
     @ApiParam(name="base64Signature", required=true, allowEmpty=false) String base64Signature,
    @ApiParam(name="canonicalMessage", required=true, allowEmpty=false) String canonicalMessage)
    throws WorkflowException;


    /**
     * This pairs with rsaSha256 in the same way. The certificate is a File, so a PEM string has to
     * be stored as a file first.
     */
    @ApiDescription("Verifies the base64 encoded signature against the x509 public certificate and non encoded canonical message")
    @ApiSince("06-03-2021")
    public boolean verifySha256RsaSignature(@ApiParam(name="x509Cert", required=true, allowEmpty=false) File x509Cert,
    @ApiParam(name="base64Signature", required=true, allowEmpty=false) String base64Signature,
    @ApiParam(name="canonicalMessage", required=true, allowEmpty=false) String canonicalMessage)
    throws WorkflowException;


    /**
     * This reverses toBase64 when the bytes are UTF-8 text. For binary values, use base64toBase16
     * instead, since a string cannot carry arbitrary bytes unchanged.
     */
    @ApiDescription("Decodes the Base64 content and attempts to return it as a string")
    @ApiSince("01-09-2019")
    public String fromBase64(@ApiParam(name="base64", description="base 64 string",
        required=true, allowEmpty=false) String base64)
        throws WorkflowException;




    /**
     * The alphabet is remapped, so "a+b/" becomes "a-b_". toBase64URL gives the same form directly
     * from plain text.
     */
    @ApiDescription("Converts a base64 encoded string to a base64url string.")
    @ApiSince("02-03-2019")
    public String base64toURLSafe(@ApiParam(name="base64", description="base 64 string",
        required=true, allowEmpty=false) String base64)
        throws WorkflowException;


    /**
     * This is the counterpart of toBase16(String): "48656C6C6F" returns "Hello".
     */
    @ApiDescription("Decodes the Base16 content and attempts to return it as a string")
    @ApiSince("01-09-2019")
    public String fromBase16(@ApiParam(name="base16", description="base 16 string",
        required=true, allowEmpty=false) String base16)
        throws WorkflowException;

    
    /**
     * issuer and accountName label the entry that an authenticator app shows after scanning the QR
     * image.
     */
    @ApiDescription("Returns information that can be used for an OTP Auth service.   See QRUtil to create an image from the url.")
    @ApiSince("11-05-2019")
    public Data createOtpAuth(
        @ApiParam(name="issuer", required=true, allowEmpty=false) String issuer,
        @ApiParam(name="accountName", required=true, allowEmpty=false) String accountName); 


    /**
     * passcode is an int, so a code typed as 012345 arrives as 12345. Leading zeros are lost, and
     * matching has to be numeric.
     */
    @ApiDescription("Returns true on successful OTP authentication.")
    @ApiSince("11-05-2019")
    public boolean authorizeOtp(
        @ApiParam(name="secretKey", required=true, allowEmpty=false) String secretKey,
        @ApiParam(name="passcode", required=true, allowEmpty=false) int passcode); 


    /**
     * The result is an int for the same secretKey that authorizeOtp checks, so a six-digit display
     * needs zero padding: 7 is shown as 000007.
     */
    @ApiDescription("Creates an OTP pass code.")
    @ApiSince("02-07-2020")
    public int createOtpPassCode(
        @ApiParam(name="secretKey", required=true, allowEmpty=false) String secretKey); 

        
    /**
     * message is the whole raw email text, and a message that cannot be decoded is reported
     * through WorkflowException.
     */
    @ApiDescription("Decodes a raw email message.")
    @ApiSince("02-28-2022")
    public MailResponse decodeMessage(
        @ApiParam(name="message", required=true, allowEmpty=false) String message)
        throws WorkflowException;


    /**
     * This is the middle step of the certificate flow. The CA's signed certificate and chain then
     * go to createKeyStore with the same privateKey, and CN is the only required subjectInfo key.
     */
    @ApiDescription("Generates a PKCS#10 Certificate Signing Request for an existing key pair. "+
                    "Returns a Data with one field, csr, containing the PEM-encoded CSR ready to submit to a CA.")
    @ApiSince("07-22-2026")
    public Data createCSR(
        @ApiParam(name="privateKey", description="Base64 encoded private key - reuse the privateKey field returned by createRSAKeyPair(). Do not generate a second key pair here.", required=true, allowEmpty=false) String privateKey,
        @ApiParam(name="subjectInfo", description="Data bag of Subject DN fields. Supported keys: CN (required), O, OU, C, ST, L (optional).", required=true) Data subjectInfo)
        throws WorkflowException;

    /**
     * For a leaf issued by an intermediate under a root, caChain holds two rows, intermediate then
     * root; with no chain, pass an empty DataList. The same password is needed to open the
     * returned store.
     */
    @ApiDescription("Assembles a PKCS12 keystore from a private key, its signed certificate, and the issuing chain. "+
                    "Returns a Data with one field, keystore, containing the Base64 encoded PKCS12 bytes.")
    @ApiSince("07-22-2026")
    public Data createKeyStore(
        @ApiParam(name="privateKey", description="Base64 encoded private key - the same key used for the CSR.", required=true, allowEmpty=false) String privateKey,
        @ApiParam(name="certificate", description="PEM signed leaf certificate, returned by the CA after the CSR is submitted.", required=true, allowEmpty=false) String certificate,
        @ApiParam(name="caChain", description="DataList with a single 'certificate' column (PEM), one row per intermediate/root cert in the chain, ordered leaf-to-root. May be empty.", required=true) DataList caChain,
        @ApiParam(name="password", description="Password to encrypt the resulting PKCS12 store.", required=true, allowEmpty=false) String password)
        throws WorkflowException;

}
