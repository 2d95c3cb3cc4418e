/*
 * Stand-in for the Gprinter SDK: the result codes of GpService.openPort and sendEscCommand (returned as ordinals)
 * and their messages. Written from the app's calls (WebMainActivity, SonWebViewActivityA/B,
 * PrinterConnectActivity) and the stand-in service; not the vendor's code.
 */
package com.gprinter.command;

public class GpCom {

    public enum ERROR_CODE {
        SUCCESS,
        FAILED,
        INVALID_DEVICE_PARAMETERS,
        DEVICE_ALREADY_OPEN,
        PORT_TYPE_NOT_SUPPORTED,
        BLUETOOTH_NOT_SUPPORTED,
        BLUETOOTH_DISABLED,
        INVALID_BLUETOOTH_ADDRESS,
        DEVICE_NOT_FOUND,
        PORT_IS_NOT_OPEN
    }

    public static String getErrorText(ERROR_CODE code) {
        switch (code) {
            case SUCCESS:
                return "成功";
            case INVALID_DEVICE_PARAMETERS:
                return "打印机参数无效";
            case DEVICE_ALREADY_OPEN:
                return "打印机已连接";
            case PORT_TYPE_NOT_SUPPORTED:
                return "不支持此连接方式";
            case BLUETOOTH_NOT_SUPPORTED:
                return "设备不支持蓝牙";
            case BLUETOOTH_DISABLED:
                return "请先打开蓝牙";
            case INVALID_BLUETOOTH_ADDRESS:
                return "蓝牙地址无效";
            case DEVICE_NOT_FOUND:
                return "未找到该蓝牙设备，请先配对";
            case PORT_IS_NOT_OPEN:
                return "打印机未连接";
            case FAILED:
            default:
                return "连接打印机失败";
        }
    }
}
