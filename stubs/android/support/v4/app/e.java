/* Stand-in for the Android support library (shrunk names kept): only the members the app calls, handing on to the framework. */
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment with shrunk names: a(inflater, container, state) builds the view, d() arguments,
 * b(bundle) sets them, f() and h() the activity, i() resources, j() the fragment manager,
 * a(intent) and a(intent, code) start activities.
 */
public class e extends Fragment {
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    public Bundle d() {
        return getArguments();
    }

    public void b(Bundle arguments) {
        setArguments(arguments);
    }

    public Activity f() {
        return getActivity();
    }

    public Activity h() {
        return getActivity();
    }

    public Resources i() {
        return getResources();
    }

    public a j() {
        return new a(getFragmentManager());
    }

    public void a(Intent intent) {
        startActivity(intent);
    }

    public void a(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    /** Fragment manager: a() begins a transaction. */
    public static class a {
        private final android.app.FragmentManager manager;

        a(android.app.FragmentManager manager) {
            this.manager = manager;
        }

        public b a() {
            return new b(manager.beginTransaction());
        }
    }

    /** Fragment transaction: a(container, fragment) replaces, b() commits. */
    public static class b {
        private final android.app.FragmentTransaction transaction;

        b(android.app.FragmentTransaction transaction) {
            this.transaction = transaction;
        }

        public b a(int containerId, android.app.Fragment fragment) {
            transaction.replace(containerId, fragment);
            return this;
        }

        public int b() {
            return transaction.commit();
        }
    }
}
