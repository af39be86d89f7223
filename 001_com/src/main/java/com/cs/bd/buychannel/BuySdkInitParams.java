package com.cs.bd.buychannel;

/**
 * What the buy-channel part is started with: the channel, the product's 45 function id, the
 * commerce cid and keys, and the handler that uploads the basic-info statistics.
 */
public class BuySdkInitParams {
    String mChannel;
    int mProductId45;
    String mCid;
    IProtocal19Handler mProtocal19Handler;
    boolean mIsDebug;
    String mProductKey;
    String mAccessKey;

    public interface IProtocal19Handler {
        void uploadProtocal19();
    }

    public static class Builder {
        private final BuySdkInitParams mParams = new BuySdkInitParams();

        public Builder(String channel, int productId45, String cid, IProtocal19Handler protocal19Handler,
                       boolean isDebug, String productKey, String accessKey) {
            mParams.mChannel = channel;
            mParams.mProductId45 = productId45;
            mParams.mCid = cid;
            mParams.mProtocal19Handler = protocal19Handler;
            mParams.mIsDebug = isDebug;
            mParams.mProductKey = productKey;
            mParams.mAccessKey = accessKey;
        }

        public BuySdkInitParams build() {
            return mParams;
        }
    }
}
