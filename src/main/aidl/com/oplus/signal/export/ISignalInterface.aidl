package com.oplus.signal.export;

import com.oplus.signal.export.IAssistantCallback;

interface ISignalInterface {
    int getServerVersionCode();

    boolean isSupport();

    void sentGameInfor(String gamePkg, String json);

    void registerAssistantCallback(IAssistantCallback callback);

    void registerAssistantCallbackAction();

    void unregisterAssistantCallbackAction();
}
