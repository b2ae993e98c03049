/*
 * Makes the API host stop answering and checks the app's reaction: UserAccount.fetchToken returns
 * null, each failure is reported, and a re-probe brings back the live domain. Before each test,
 * the local server is started, the failure-report ratio is set to 1, and a counting filter is put
 * first in ResultDispatcher2's static filter list. After each test, that filter is removed and the
 * server is stopped, since the list outlives the test.
 */
package calbevex.free.unblock.proxy.vpn.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.account.tasks.UserAccount;
import app.dispatch.ResultDispatcher2;
import app.lifecycle.ServerConfig;
import app.network.callback.RequestRecord;
import calbevex.free.unblock.proxy.vpn.home.StartTest;
import com.gallarel.framework.network.filter.INetFilter;
import stubs.apiserver.ApiServer;

/** The API domain goes dead (a closed local port) while every failure is to be reported (ratio 1). */
@RunWith(RobolectricTestRunner.class)
public class ApiOutageTest {
    private ApiServer server;
    private String live;
    /**
     * Counts finished requests whose URL contains /api/ and that did not succeed, leaving failure
     * reports out.
     */
    private final AtomicInteger failedApi = new AtomicInteger();
    /**
     * Counts every request whose URL contains admin_failed, whether it succeeded or failed.
     */
    private final AtomicInteger reports = new AtomicInteger();
    /** Sees each finished request before the app's filters: failed API requests, and every failure report sent. */
    private final INetFilter counter = new INetFilter() {
        @Override
        public String name() {
            return "counter";
        }

        @Override
        public boolean handleResult(RequestRecord res) {
            // The admin_failed test comes first, so a failing report is counted only as a report
            // and never as a failed API request as well.
            if (res.url.contains("admin_failed")) reports.incrementAndGet();
            else if (!res.isSuccess && res.url.contains("/api/")) failedApi.incrementAndGet();
            return false;
        }
    };

    @Before
    public void start() {
        StartTest.createProviders();
        server = StartTest.useLocalServer();
        // Saves the host that useLocalServer set. This is the domain that re-probing is expected
        // to restore.
        live = ServerConfig.host;
        // apply writes to disk later, but the in-memory preferences return the new value at once.
        app.config2.MainConfig.getInstance().prefs.edit().putFloat("upload_admin_failed", 1f).apply();
        // Index 0 puts the counter ahead of the app's filters so it sees every record.
        ResultDispatcher2.getFilters().add(0, counter);
    }

    @After
    public void stop() {
        ResultDispatcher2.getFilters().remove(counter);
        server.stop();
    }

    /** A request to the dead domain fails; the re-probe it starts brings the live domain back. */
    private void outage() {
        // Nothing listens on port 1, so connections to this host are refused at once.
        ServerConfig.host = "127.0.0.1:1";
        assertNull(UserAccount.INSTANCE.fetchToken());
        // Waits up to 15 seconds for both conditions: the host is back on the live domain, and the
        // refresh job that fetchToken started has completed.
        StartTest.waitFor(() -> live.equals(ServerConfig.host) && UserAccount.INSTANCE.getRefreshJob().isCompleted(), 15);
        assertEquals("re-probed", live, ServerConfig.host);
    }

    @Test
    public void eachFailedRequestIsReportedOnceAndAFailedReportNotAgain() {
        StartTest.keepDomainProbesLocal(); // the re-probe finds no domain either: the reports keep failing
        ServerConfig.host = "127.0.0.1:1";
        assertNull(UserAccount.INSTANCE.fetchToken());
        // A condition that never holds simply lets three seconds pass while failure reports are
        // sent and counted.
        StartTest.waitFor(() -> false, 3); // what the reports do meanwhile
        assertTrue(failedApi.get() > 0);
        // Equal counts mean exactly one report per failed API request. Because reports are kept
        // out of failedApi, a report about a failed report would show up as extra reports.
        assertEquals("one report each, none about a report", failedApi.get(), reports.get());
    }

    @Test
    public void aSecondOutageReprobesAgain() {
        outage();
        // A second outage after the refresh job has completed must still start a new re-probe and
        // restore the live host.
        outage();
        assertTrue(UserAccount.INSTANCE.getRefreshJob().isCompleted());
    }
}
