package accountpicker;

import android.util.Base64;

import java.util.Arrays;

/**
 * Google's signing certificates (DER), public data carried over from play-services-basement 18.0.0:
 * the primary pair signs Play services and the store, the secondary pair are the older keys.
 */
final class SignatureConstants {
    static final SignatureHash PRIMARY_CERT = certificate("MIIEqDCCA5CgAwIBAgIJANWFuGx90071MA0GCSqGSIb3DQEBBAUAMIGUMQswCQYDVQQGEwJVUzETMBEGA1UECBMKQ2FsaWZvcm5p"
            + "YTEWMBQGA1UEBxMNTW91bnRhaW4gVmlldzEQMA4GA1UEChMHQW5kcm9pZDEQMA4GA1UECxMHQW5kcm9pZDEQMA4GA1UEAxMHQW5k"
            + "cm9pZDEiMCAGCSqGSIb3DQEJARYTYW5kcm9pZEBhbmRyb2lkLmNvbTAeFw0wODA0MTUyMzM2NTZaFw0zNTA5MDEyMzM2NTZaMIGU"
            + "MQswCQYDVQQGEwJVUzETMBEGA1UECBMKQ2FsaWZvcm5pYTEWMBQGA1UEBxMNTW91bnRhaW4gVmlldzEQMA4GA1UEChMHQW5kcm9p"
            + "ZDEQMA4GA1UECxMHQW5kcm9pZDEQMA4GA1UEAxMHQW5kcm9pZDEiMCAGCSqGSIb3DQEJARYTYW5kcm9pZEBhbmRyb2lkLmNvbTCC"
            + "ASAwDQYJKoZIhvcNAQEBBQADggENADCCAQgCggEBANbOLggKv+IxTdGNs8/TGFy0PTP6DHThvbbR24kT9ixcOd9W+EaBPWW+wPPK"
            + "QmsHxajtWjmQwWfna8mZuSeJS48LIgAZlKkpFeVyxW0qMBujb8X8ETrWy550NaFtI6t9+u7hZeTfHwqNvacKhp1RbE6dBRGWynwM"
            + "VX8XW8N1+UjFaq6GCJukT4qmpN2afb8sCjUigq0GuMwYXrFVee74bQgLHWGJwPmvmLHC69EH6kWr22ijx4OKXlSIx2xT1AsSHee7"
            + "0w5iDBiK4aph27yH3TxkXy9V89TDdexAcKk/cVHYNnDBapcavl7y0RiQ4biu8ymM8Ga/nmzhRKya6G0cGw8CAQOjgfwwgfkwHQYD"
            + "VR0OBBYEFI0cxb6VTEM8YYY6FbBMvAPyT+CyMIHJBgNVHSMEgcEwgb6AFI0cxb6VTEM8YYY6FbBMvAPyT+CyoYGapIGXMIGUMQsw"
            + "CQYDVQQGEwJVUzETMBEGA1UECBMKQ2FsaWZvcm5pYTEWMBQGA1UEBxMNTW91bnRhaW4gVmlldzEQMA4GA1UEChMHQW5kcm9pZDEQ"
            + "MA4GA1UECxMHQW5kcm9pZDEQMA4GA1UEAxMHQW5kcm9pZDEiMCAGCSqGSIb3DQEJARYTYW5kcm9pZEBhbmRyb2lkLmNvbYIJANWF"
            + "uGx90071MAwGA1UdEwQFMAMBAf8wDQYJKoZIhvcNAQEEBQADggEBABnTDPEF+3iSP0wNfdIjIz1AlnrPzgAIHVvXxunW7SBrDhEg"
            + "lQZBbKJEk5kT0mtKoOD1JMrSu1xuTKEBahWRbqHsXclaXjoBADb0kkjVEJu/Lh5hgYZnOjvlba8Ld7HCKePCVePoTJBdI4fvugnL"
            + "8TsgK05aIskyY0hKI9L8KfqfGTl1lzOv2KoWD0KWwtAWPoGChZxmQ+nBli+gwYMzM1vAkP+aayLe0a1EQimlOalO762r0GXO0ks+"
            + "UeXde2Z4e+8S/pf7pITEI/tP+MxJTALw9QUWEv9lKTk+jkbqxbsh8nfBUapfKqYn0eidpwq2AzVp3juYl7//fKnaPhJD9gs=");
    static final SignatureHash PRIMARY_EXTRA_CERT = certificate("MIIGBDCCA+ygAwIBAgIUA6Oyrdfhcspr7MchPzxEYC+vZYswDQYJKoZIhvcNAQELBQAwgZExCzAJBgNVBAYTAlVTMRMwEQYDVQQI"
            + "EwpDYWxpZm9ybmlhMRYwFAYDVQQHEw1Nb3VudGFpbiBWaWV3MRQwEgYDVQQKEwtHb29nbGUgSW5jLjEQMA4GA1UECxMHQW5kcm9p"
            + "ZDEtMCsGA1UEAwwkY29tX2dvb2dsZV9hbmRyb2lkX2dtcy1yb3RhdGlvbi0yMDIwMCAXDTIwMDMwOTE5NTcwMloYDzIwNTAwMzA5"
            + "MTk1NzAyWjCBkTELMAkGA1UEBhMCVVMxEzARBgNVBAgTCkNhbGlmb3JuaWExFjAUBgNVBAcTDU1vdW50YWluIFZpZXcxFDASBgNV"
            + "BAoTC0dvb2dsZSBJbmMuMRAwDgYDVQQLEwdBbmRyb2lkMS0wKwYDVQQDDCRjb21fZ29vZ2xlX2FuZHJvaWRfZ21zLXJvdGF0aW9u"
            + "LTIwMjAwggIiMA0GCSqGSIb3DQEBAQUAA4ICDwAwggIKAoICAQCVttKBRNIjxdDMJo8GKYNK4/tJT8Z2JzXMShtEL8Xkj1Plq3Ds"
            + "5srdHeswk88YQ5HSPxIj0NoWpJu3HN/TsMaG0X9q2qDaZft8sklNhBEikujn7+Clj4ORMG9zJpvVs3MFGMtUEUV8/j2ATEeIkPmc"
            + "BWp9/F9LEGBnD0+FEHOCqsRNmGvTVWpzoz2ljtrsOkWqGQDI3zB5pM4+Z9czG4iu3ur1LJ9aoiwkYqwpxlnkgXD9DESEDjzGp5LB"
            + "AaEsTWMsbPtKfGu4lSUPYACTp1VUf1Rph8TD1a6FwjnJfuuQ0l6cSQK39Qp2hfSR6qiWhVfCwdXNnuUaAXfDIjwwRy5EQf4pJb43"
            + "Bc+wPfber1Yu5nsk3PY24FkgLeGstuZ490zkwNsbHlSgUZbL0LkQfer9UW635af2l25zhwLECAfk6fcysY1zumi1IdioyZ4fgGbO"
            + "MFM8SIdYqzhDa9z7VaWSXse1DZa8xG+i8vbwUNYuNQHbWrY9RTURq1q0yMqstOi4p9C3OsUhZ0i8h0tGGW0eRBaXzn+YcSN+/QTl"
            + "25rfiXPpVF2BSSSgxA3o4Jks3f4aMh0CzPiMWiE6c+2Xf35LVOYkXL3WIdEaj8VdIWZdDFTGHaZG9CDJrECXbC69Rrq0zKORSeo7"
            + "7uANVGglpPLg4V8gTjYVimUTK4ylaC5GcwIDAQABo1AwTjAMBgNVHRMEBTADAQH/MB0GA1UdDgQWBBTf+vOG4p/neUqDCqS7Ag7D"
            + "XXX2oDAfBgNVHSMEGDAWgBTf+vOG4p/neUqDCqS7Ag7DXXX2oDANBgkqhkiG9w0BAQsFAAOCAgEAfBSvRh7GnrjeN7E+OiBwbVNl"
            + "ucoVgC3QXSmyi+3dAuCwcELsIsgCZ1w6zAp5Nw4GZTW4oou4UvaugcVkBUc1EsO1A6ZzJK6lXphyyAg+r2bhXMQIsLmhcA9xVSto"
            + "FO7tp2ubvbpWul1uRmlT9sthab8SozfqEjuU88TE4AlzKRi/NoKUpDh3WxW5CNzTzK2NRgT8HQzPc/o7dv01cggRVhCpXbWFMu/v"
            + "etirXEP0oe+k5zpsRr30WXQEsvzy7qrPGcP8PsVJPAiGZTNa0a3l1pUO2crwe5W80TGY6zATrm7zJvRaExITtYC+2k8J3A2Vn1lL"
            + "zuTIQ3I8N2BlgVU2Ku/MS+55y0HR+L+Ig4/cirx4D6VneC6qUpLjPk73eGixTpmkYDBonPb8ktf3p1UTbNs1LQXY6PxwYadHXFdR"
            + "YZHZVJa/sfeCBOBuOV5om6iJdPoeKtQB/FwIWNlgDiubpbR/iCQ7AQXOm3MLKPeJQ8hL1597Dry/P41wifMpacOO12gLb8moH0st"
            + "VRnEpaI8ZPlY4pRgyA/fm2zECQ1g3BijuVHu+HiWcJFGLWyIGk57UVG9YzJaa2zIy38z2n/RxBggsd1gRy+57IR4tGEjKKoIn0bO"
            + "gJ56ajOMQCRM4pzP2bHcV35m5Twtnhxm8HZ0D3z/Vf0JwKV6B3vY3ZdRUqc=");
    static final SignatureHash SECONDARY_CERT = certificate("MIIEQzCCAyugAwIBAgIJAMLgh0ZkSjCNMA0GCSqGSIb3DQEBBAUAMHQxCzAJBgNVBAYTAlVTMRMwEQYDVQQIEwpDYWxpZm9ybmlh"
            + "MRYwFAYDVQQHEw1Nb3VudGFpbiBWaWV3MRQwEgYDVQQKEwtHb29nbGUgSW5jLjEQMA4GA1UECxMHQW5kcm9pZDEQMA4GA1UEAxMH"
            + "QW5kcm9pZDAeFw0wODA4MjEyMzEzMzRaFw0zNjAxMDcyMzEzMzRaMHQxCzAJBgNVBAYTAlVTMRMwEQYDVQQIEwpDYWxpZm9ybmlh"
            + "MRYwFAYDVQQHEw1Nb3VudGFpbiBWaWV3MRQwEgYDVQQKEwtHb29nbGUgSW5jLjEQMA4GA1UECxMHQW5kcm9pZDEQMA4GA1UEAxMH"
            + "QW5kcm9pZDCCASAwDQYJKoZIhvcNAQEBBQADggENADCCAQgCggEBAKtWLgDYO6IIrgqWbxJOKdoR8qtW0I9Y4sypEwPpt1TTcvZA"
            + "pxsdyxMJZ2JORland2qSGT2y5b+3JKkedxiLDmpHpDsz2WCbdxgxRczfey5YZnTJ4VZbH0xqWVW/8lGmPav5xVwnIiJS6HXk+BVK"
            + "ZF+JcWjAsb/GEuq/eFdpuzSqeYTcfi6idkyugwfYwXFU1+5fZKUaRKYCwkkFQVfcAs1fXA5V+++FGfvjJ/CxURaSxaBvGdGDhfXE"
            + "28LWuT9ozCl5xw4Yq5OGazvV24mZVSoOO0yZ31j7kYvtwYK6NeADwbSxDdJEqO4k//0zOHKrUiGYXtqw/A0LFFtqoZKFjnkCAQOj"
            + "gdkwgdYwHQYDVR0OBBYEFMd9jMIhF1Ylmn/Tgt9r45jk14alMIGmBgNVHSMEgZ4wgZuAFMd9jMIhF1Ylmn/Tgt9r45jk14aloXik"
            + "djB0MQswCQYDVQQGEwJVUzETMBEGA1UECBMKQ2FsaWZvcm5pYTEWMBQGA1UEBxMNTW91bnRhaW4gVmlldzEUMBIGA1UEChMLR29v"
            + "Z2xlIEluYy4xEDAOBgNVBAsTB0FuZHJvaWQxEDAOBgNVBAMTB0FuZHJvaWSCCQDC4IdGZEowjTAMBgNVHRMEBTADAQH/MA0GCSqG"
            + "SIb3DQEBBAUAA4IBAQBt0lLO74UwLDYKqs6Tm8/yzKkEu116FmH4rkaymUIE0P9KaMftGlMexFlaYjzmB2OxZyl6euNXEsQH8gjw"
            + "yxCUKRJNexBiGcCEyj6z+a1fuHHvkiaai+KL8W1EyNmgjmyy8AW7P+LLlkR+ho5zEHatRbM/YAnqGcFh5iZBqpknHf1SKMXFh4dd"
            + "239FJ1jWYfbMDMy3NS5CTMQ2XFI1MvcyUTdZPErjQfTbQe3aDQsQcafEQPD+nqActifKZ0Np0IS9L9kR/wbNvyz6ENwPiTrjV2KR"
            + "kEjH78ZMcUQXg0L3BYHJ3lc69Vs5Ddf9uUGGMYldX3WfMBEmh/9iFBDAaTCK");
    static final SignatureHash SECONDARY_EXTRA_CERT = certificate("MIIFyDCCA7CgAwIBAgIUEIplCHP5L45R7UKkMjctakUZ62kwDQYJKoZIhvcNAQELBQAwdDELMAkGA1UEBhMCVVMxEzARBgNVBAgT"
            + "CkNhbGlmb3JuaWExFjAUBgNVBAcTDU1vdW50YWluIFZpZXcxFDASBgNVBAoTC0dvb2dsZSBJbmMuMRAwDgYDVQQLEwdBbmRyb2lk"
            + "MRAwDgYDVQQDEwdBbmRyb2lkMCAXDTIwMDMwOTE5NTcwMVoYDzIwNTAwMzA5MTk1NzAxWjB0MQswCQYDVQQGEwJVUzETMBEGA1UE"
            + "CBMKQ2FsaWZvcm5pYTEWMBQGA1UEBxMNTW91bnRhaW4gVmlldzEUMBIGA1UEChMLR29vZ2xlIEluYy4xEDAOBgNVBAsTB0FuZHJv"
            + "aWQxEDAOBgNVBAMTB0FuZHJvaWQwggIiMA0GCSqGSIb3DQEBAQUAA4ICDwAwggIKAoICAQCzJZtTqtrygZN8lFLTtlokxIJLYCvE"
            + "uTC035sdOccvIzKMV8uBFmEI2CtxNpWWoOSzn8Rh9iVqJVh3Pr1cMj3we5PZIwjei0FgNHpqFOHgqavbWZd+4KOQKBbgaKNzPdQM"
            + "ZqAH0HsMct+rCjFDebHs5LKSC3zLRjRKkdFpyQ5RHrrTnw/xUEXMj/aLDK65bOxtVElKGW3i3B7KenBUklLAjKemHcDNvxd1bB9S"
            + "FXsJJCjETZzxPlKJzsumiqF+XqyPTeW07PGvagcjoUC8F4dCaPsyjKQmGiHyaJ6+Ja+xN4Iv4BlLG2ejZYg+KoXkT8tT6nuMsac+"
            + "gEFJgzzK6/i61WYzqAqjgmuZnFzX2cQUm3dTxcO+mclLICtJkOSX4dlNk9k9MvzppLo/f3jIHj9ZyPtrE6TGqWNxxbxNtyR5mhFl"
            + "kXUuVV5to+oi92p/H/VW9lCnz35n481nRC1b4i7K8lR78TxCX8q5XHHinGJ4FRvonTMdDMZF0VLUj9Ln6E1RgIdhvL12TIIbakta"
            + "97kj5xYOnvO4Sn+7f0XCB6mwnRCuBqFlAmC3lczQBnn/5c8eN35Pi4r93uWNtWtlmaKfYkg1pzd4RuFjb7OqzhqvLNoy4UT0Zdi5"
            + "srrAy2VEGT7uSbFWXSAWiDfZIrvrgYTkS+nEMyCG+RzzVQnwbBpSnQIDAQABo1AwTjAMBgNVHRMEBTADAQH/MB0GA1UdDgQWBBSW"
            + "0BKpskOzbgMSMaTGX3u6+ANxOzAfBgNVHSMEGDAWgBSW0BKpskOzbgMSMaTGX3u6+ANxOzANBgkqhkiG9w0BAQsFAAOCAgEAq5uB"
            + "sacoC0W5EYAnoIF+yesnw1qEIyNZ4WrUwWbd+B4C9G3J9ULbIuAV06WDNNnjzJXCMga9GaV2azuJWHYUv9hSzK+Xsynbjw4xQPRb"
            + "qX02QKl1Bq7ke+NbJs855xn1im3XXg75qnuEbgNO3GeIc+QlgxCigzdrIbTe/SHtAIVNTNRYIz04T5/SzfVGozwYTudzuWDpSQzI"
            + "a1X0YVQbXs77Q4usWU4x1DjsqGpidsN72mh74d8oJH7Qrfy0IQPCNM/aQIiZYdEqo53fdt55nNaOeajCPyF76jlGff8THJrGEOWB"
            + "VEBhL7Y3O2k/f4e9o6vwYMrNACPLgu1oqeA4yKEOh69ONlmQhUagjo0YsbnCSH6c2iw2tSgzH2xiArhi/qWZghR98Tm3WPnz6wxG"
            + "y8yX+Kf4yPbiVpft0a13UuWhsTODrNhVWtFh9rHHGRdqiQ3Qm/OabR2Bg0M66RvZHQRt812n1/AIt08hpIhDRWWn+WT5ALLof6mo"
            + "WFQBCk8SOkUEoaACHTlefyvhkFySdjkcdRZuEvj0pO4VlyI8mWEf6aqmnZD9zw8kGc0VkwBfZVXRkLKQ9xHzWSsNMMJMa/Kp4nwE"
            + "2HSDCAa20vXCHRFGvSU5NFYUbnWNYnytbvUNHWfhXkOlIRG3fK13JGwTpi+3ZbaMXablTqEqpKPzKfA=");

    private SignatureConstants() {
    }

    /** A certificate, known by the hash of its first 25 bytes. */
    private static SignatureHash certificate(String base64) {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return new SignatureHash(Arrays.copyOfRange(bytes, 0, 25)) {
            @Override
            public byte[] getBytes() {
                return bytes;
            }
        };
    }
}
