// Stand-in backend (see StandInServer.java): the main screen's own commands (device registration).

class Shell extends StandInServer {

    static void register() {
    }
}
