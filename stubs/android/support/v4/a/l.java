package android.support.v4.a;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

/**
 * Stand-in for the support library's fragment activity. Its fragment manager and transactions
 * hand every call on to the platform's own.
 */
public class l extends Activity {

    public Manager e() {
        return new Manager(getFragmentManager());
    }

    public static class Manager {
        private final FragmentManager manager;

        Manager(FragmentManager manager) {
            this.manager = manager;
        }

        /** findFragmentByTag */
        public k a(String tag) {
            return (k) manager.findFragmentByTag(tag);
        }

        /** beginTransaction */
        public Transaction a() {
            return new Transaction(manager.beginTransaction());
        }
    }

    public static class Transaction {
        private final FragmentTransaction transaction;

        Transaction(FragmentTransaction transaction) {
            this.transaction = transaction;
        }

        /** add */
        public Transaction a(int containerId, k fragment, String tag) {
            transaction.add(containerId, fragment, tag);
            return this;
        }

        /** hide */
        public Transaction b(k fragment) {
            transaction.hide(fragment);
            return this;
        }

        /** show */
        public Transaction c(k fragment) {
            transaction.show(fragment);
            return this;
        }

        /** remove */
        public Transaction a(k fragment) {
            transaction.remove(fragment);
            return this;
        }

        /** commit */
        public int c() {
            return transaction.commit();
        }

        /** commitAllowingStateLoss */
        public int b() {
            return transaction.commitAllowingStateLoss();
        }
    }
}
