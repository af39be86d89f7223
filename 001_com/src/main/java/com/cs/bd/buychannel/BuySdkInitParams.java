package com.cs.bd.buychannel;

/**
 * What the buy-channel part is started with: the channel, the product's 45 function id, the
 * commerce cid and keys, and the handler that uploads the basic-info statistics.
 */
public class BuySdkInitParams {
    public final String mChannel;
    public final int mProductId45;
    public final String mCid;
    public final IProtocal19Handler mProtocal19Handler;
    public final boolean mIsDebug;
    public final String mProductKey;
    public final String mAccessKey;

    private BuySdkInitParams(Builder builder) {
        mChannel = builder.mChannel;
        mProductId45 = builder.mProductId45;
        mCid = builder.mCid;
        mProtocal19Handler = builder.mProtocal19Handler;
        mIsDebug = builder.mIsDebug;
        mProductKey = builder.mProductKey;
        mAccessKey = builder.mAccessKey;
    }

    public interface IProtocal19Handler {
        void uploadProtocal19();
    }

    public static class Builder {
        private final String mChannel;
        private final int mProductId45;
        private final String mCid;
        private final IProtocal19Handler mProtocal19Handler;
        private final boolean mIsDebug;
        private final String mProductKey;
        private final String mAccessKey;

        public Builder(String channel, int productId45, String cid, IProtocal19Handler protocal19Handler,
                       boolean isDebug, String productKey, String accessKey) {
            mChannel = channel;
            mProductId45 = productId45;
            mCid = cid;
            mProtocal19Handler = protocal19Handler;
            mIsDebug = isDebug;
            mProductKey = productKey;
            mAccessKey = accessKey;
        }

        public BuySdkInitParams build() {
            return new BuySdkInitParams(this);
        }
    }
}
