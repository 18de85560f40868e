/*
 * A null verifyMode means none was given; only the stub CtidAuthService in this package reads
 * these fields.
 */
package cn.anicert.verification.lib_identify.identification;

/** Stand-in for the identity SDK's IctidAuthService: the request data holders CtidUtil builds. */
public interface IctidAuthService {
    class IdCardData {
        final String idCardNumber, organizeId, appId;
        final Integer verifyMode;

        public IdCardData(String idCardNumber, String organizeId, String appId) {
            this(idCardNumber, organizeId, appId, null);
        }

        public IdCardData(String idCardNumber, String organizeId, String appId, Integer verifyMode) {
            this.idCardNumber = idCardNumber;
            this.organizeId = organizeId;
            this.appId = appId;
            this.verifyMode = verifyMode;
        }
    }

    class ApplyData {
        final int verifyMode;
        final String organizeId, appId;

        public ApplyData(int verifyMode, String organizeId, String appId) {
            this.verifyMode = verifyMode;
            this.organizeId = organizeId;
            this.appId = appId;
        }
    }

    class ReqCodeData {
        final String serialNumber, organizeId, appId;

        public ReqCodeData(String serialNumber, String organizeId, String appId) {
            this.serialNumber = serialNumber;
            this.organizeId = organizeId;
            this.appId = appId;
        }
    }

    class QRCodeData {
        final String qrCode, organizeId, appId;

        public QRCodeData(String qrCode, String organizeId, String appId) {
            this.qrCode = qrCode;
            this.organizeId = organizeId;
            this.appId = appId;
        }
    }
}
