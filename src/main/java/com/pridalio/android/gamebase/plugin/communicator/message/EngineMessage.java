package com.pridalio.android.gamebase.plugin.communicator.message;

/**
 * A request from the engine, read with Gson:
 * {"scheme":"gamebase://...","handle":1,"jsonData":"...","extraData":"..."}.
 */
public class EngineMessage {
    public String scheme;
    public int handle;
    public String jsonData;
    public String extraData;
}
