package com.cs.bd.buychannel;

/**
 * What the buy-channel part is started with; of it, the handler that uploads the basic-info
 * statistics is used here.
 */
public class BuySdkInitParams {
    IProtocal19Handler mProtocal19Handler;

    public interface IProtocal19Handler {
        void uploadProtocal19();
    }

    public static class Builder {
        private final BuySdkInitParams mParams = new BuySdkInitParams();

        public Builder(String channel, int productId45, String cid, IProtocal19Handler protocal19Handler,
                       boolean isDebug, String productKey, String accessKey) {
            mParams.mProtocal19Handler = protocal19Handler;
        }

        public BuySdkInitParams build() {
            return mParams;
        }
    }
}
