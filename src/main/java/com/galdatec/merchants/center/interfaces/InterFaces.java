/*
 * Groups the callback interfaces used to hand results back to callers. Most pair a success method,
 * carrying a model, list, map or count, with a failure method. The others report a dialog choice,
 * an item action, an order choice or a boolean. The outer class holds no state and serves only as
 * a namespace.
 */
package com.galdatec.merchants.center.interfaces;

import android.util.SparseArray;

import com.galdatec.merchants.center.model.DianPuClassficationModel;
import com.galdatec.merchants.center.model.MainModel;
import com.galdatec.merchants.center.model.TuanGouInfoModel;
import com.galdatec.merchants.center.model.UserModel;

import java.util.List;
import java.util.Map;

public class InterFaces {
    /**
     * Only a success path: implementers receive a count and get no call on failure.
     */
    public interface interGetCountForMain {
        void sccess(int count);
    }

    public interface interGetCount {
        void sccess(int count);
    }

    public interface interUserModle {
        void sccess(UserModel model);

        void faild();
    }

    public interface interTuanGouInfo {
        void sccess(TuanGouInfoModel model);

        void faild();
    }

    public interface interDoFirstJob {
        void sccess(boolean isLogin);
    }

    public interface interMainModel {
        void sccess(MainModel model);

        void faild();
    }

    /**
     * Here and in interBaseModel, the failure method receives a message string.
     */
    public interface interBaseModel2 {
        void success(DianPuClassficationModel model);

        void faild(String msg);
    }

    public interface interBaseModel {
        void success();

        void faild(String msg);
    }

    /**
     * Delivers a raw SparseArray, so entries are keyed by int and implementers cast each value
     * themselves.
     */
    public interface interListForShopList {
        void sccess(SparseArray list);

        void faild();
    }

    public interface interListForYuYue {
        /**
         * This raw List, like the other List callbacks, has no element type, so implementers cast
         * each item to the model they expect.
         */
        void sccess(List list);

        void faild();
    }

    public interface interListForKuaiDian {
        void sccess(List list);

        void faild();
    }

    public interface interListForCanYin {
        void sccess(List list);

        void faild();
    }

    public interface interListForTuangou {
        void sccess(List list);

        void faild();
    }

    public interface interList {
        void sccess(List list);

        void faild();
    }

    public interface interListOther {
        void sccess(List list);

        void faild();
    }

    public interface OnAlterListener {
        void positive();

        void nagative();
    }

    /**
     * Both actions receive the row position together with the item's id string.
     */
    public interface onClickItem {
        void open(int position, String id);

        void close(int position, String id);
    }

    public interface interOnClickItem {
        void modify(int position);

        /**
         * delete takes the id before the position, the reverse of onClickItem's argument order.
         */
        void delete(String id, int position);

        void openDianYuanCenter(String ticket, String name);
    }

    public interface interMap {
        void sccess(Map map);

        void faild();
    }

    public interface interMapForMain {
        void sccess(Map map);

        void faild();
    }

    public interface interGetOrder {
        void getOrder(String orderId, int type);
    }


    public interface InterGetCityData {
        void success(List list);

        void faild();
    }

}
