// Stand-in backend (see StandInServer.java): the main screen's own commands (device registration).

import java.util.HashMap;
import java.util.Map;

class Shell extends StandInServer {

    /** Push registration id -> the device key issued for it. */
    static final Map<String, String> KEYS = new HashMap<>();

    static void register() {
        command("/eserviceV3/default.aspx", "reg", Shell::reg);
    }

    /** cmd=reg&objectid=<push registration id>: the device key for that id, issued on its first registration (XMLDeviceRegKey). */
    static String reg(Request request) {
        String id = request.get("objectid");
        if (id.isEmpty()) {
            return error("objectid required");
        }
        String key = KEYS.computeIfAbsent(id, k -> "DEV" + (1000 + KEYS.size()));
        return "<DeviceRegResponse>" + el("Status", "1") + el("eNetRegKey", key) + "</DeviceRegResponse>";
    }
}
