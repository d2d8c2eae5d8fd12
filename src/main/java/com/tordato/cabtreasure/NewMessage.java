package com.tordato.cabtreasure;

/**
 * The message popup that the service and the start screen open with "msg", "BtnClearnGone",
 * "looping" (and "isSetting"). NewMessageJobMissed already shows exactly these, so this is that
 * screen under the name its callers use.
 */
public class NewMessage extends NewMessageJobMissed {
}
