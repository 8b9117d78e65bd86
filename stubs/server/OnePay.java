// Stand-in backend (see StandInServer.java): the One Pay / MultiPay account commands of MultipayMobApp/MultiPayPage.aspx.

class OnePay extends StandInServer {

    static void register() {
    }
}
