// Stand-in backend (see StandInServer.java): the MultiPay screens' commands of eserviceV2/default.aspx.

class MultiPay extends StandInServer {

    static void register() {
    }
}
