package com.britenex.app.fragment.wallet;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.britenex.app.activity.MainActivity;
import com.britenex.app.fragment.BaseFragment;
import com.britenex.app.model.AccountInfo;
import com.britenex.app.utils.SharedPreferencesGlobalUtil;
import com.dealer.britenex.R;
import com.google.gson.Gson;

/**
 * Root of the Wallet tab, without a view of its own. It makes the PIN login the tab's root when a
 * wallet token is stored, else the registration. MainActivity drops navigation within 900 ms of
 * the previous one, so a dropped switch is tried again shortly after.
 */
public class WalletFragment extends BaseFragment {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable route = new Runnable() {
        @Override
        public void run() {
            MainActivity main = (MainActivity) getActivity();
            if (main == null || MainActivity.INDEX_CURRENT != MainActivity.INDEX_WALLET || main.getCurrentFragment() != WalletFragment.this) {
                return;
            }
            main.nextFragmentClearAll(hasToken(main) ? new WalletLoginFragment() : new WalletRegisterFragment(), false);
            if (main.getCurrentFragment() == WalletFragment.this) {
                handler.postDelayed(this, 300);
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        try {
            ((MainActivity) getActivity()).setTitleApp(getString(R.string.tab_barbottom_wallet), MainActivity.INDEX_WALLET);
        } catch (Exception e) {
            e.printStackTrace();
        }
        route.run();
    }

    @Override
    public void onStop() {
        handler.removeCallbacks(route);
        super.onStop();
    }

    private static boolean hasToken(Context context) {
        try {
            AccountInfo info = new Gson().fromJson(SharedPreferencesGlobalUtil.getValue(context, "wallet_info_account"), AccountInfo.class);
            return info != null && !TextUtils.isEmpty(info.getToken());
        } catch (Exception e) {
            return false;
        }
    }
}
