// Stand-in backend (see StandInServer.java): the Wallet commands of kuwaitwallet/default.aspx.

class Wallet extends StandInServer {

    static void register() {
    }
}
