// Stand-in for the account SDK's view event listener (outside code, not rebuilt).
package com.bridetra.platform.event;

import com.bridetra.platform.types.EventType;
import com.bridetra.platform.types.ViewType;

public interface ViewEventListener {
    void dispatchEvent(ViewType viewType, EventType eventType, Object data, int flag);
}
