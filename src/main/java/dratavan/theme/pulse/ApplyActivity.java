package dratavan.theme.pulse;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.crash.report.CrashReporter;

import dratavan.theme.pulse.adapter.ApplyAdapter;
import dratavan.theme.pulse.adapter.ApplyItem;
import dratavan.theme.pulse.adapter.OnItemClickListener;
import dratavan.theme.pulse.util.IntentUtils;
import dratavan.theme.pulse.util.ThemeHelper;

/**
 * How to apply the icon pack in one launcher (extra_name), as steps. The first step's action
 * applies it when the launcher is installed (extra_installed), or opens the launcher's store page.
 */
public final class ApplyActivity extends AppCompatActivity implements OnItemClickListener {
    private String launcher;
    private boolean installed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate and setContentView, so the layout inflates under this
        // theme.
        ThemeHelper.applyAppTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply);
        launcher = getIntent().getStringExtra("extra_name");
        // Defaults to false when the extra is absent, which sends the first step to the store
        // page.
        installed = getIntent().getBooleanExtra("extra_installed", false);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(launcher);

        String app = getString(R.string.app_name);
        ApplyAdapter adapter = new ApplyAdapter(this);
        // Position 0 is the action step and position 1 the manual step; onItemClick relies on this
        // order.
        adapter.items.add(new ApplyItem(getString(R.string.apply_action_title),
                getString(installed ? R.string.apply_action_installed : R.string.apply_action_missing, launcher)));
        adapter.items.add(new ApplyItem(getString(R.string.apply_manual_title),
                getString(R.string.apply_manual, launcher, app)));
        adapter.listener = this;
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(int position) {
        // The manual step is text only, so taps on it do nothing.
        if (position != 0) {
            return;
        }
        if (installed) {
            IntentUtils.applyLauncher(this, launcher);
            return;
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + IntentUtils.getLauncherPackage(this, launcher))));
        } catch (ActivityNotFoundException e) {
            CrashReporter.getInstance().core.logException(e);
        }
    }
}
