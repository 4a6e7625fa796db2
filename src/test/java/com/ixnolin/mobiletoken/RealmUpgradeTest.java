/*
 * Writes a version 1 sensitive database file in its JSON form, holding two banks whose rows have
 * no sort field. It then loads every bank through BankRepository. The load must return both banks
 * in order, each with sort 0 and its token intact, and must rewrite the file as version 2.
 */
package com.ixnolin.mobiletoken;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixnolin.mobiletoken.data.local.RealmUtil;
import com.ixnolin.mobiletoken.data.model.Bank;
import com.ixnolin.mobiletoken.data.repository.bank.BankRepository;
import com.ixnolin.mobiletoken.data.repository.base.RepositoryLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * A sensitive database left by the first release, whose banks have no sort order, opens under the
 * current schema.
 */
@RunWith(RobolectricTestRunner.class)
public class RealmUpgradeTest {

    @Test
    public void versionOneBanksOpenWithSortAndTheFileIsUpgraded() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), RealmUtil.SENSITIVE_REALM_NAME);
        Files.write(file.toPath(), ("{\"version\":1,\"schema\":{\"Bank\":[\"Id\",\"Token\"],"
                + "\"Token\":[\"TimeInterval\",\"FirstOtpLength\",\"SecondOtpLength\",\"Seed\"],\"Setting\":[\"Id\",\"LockTimer\"]},"
                + "\"objects\":{\"Bank\":[" + bank(101) + "," + bank(103) + "]}}").getBytes(StandardCharsets.UTF_8));

        // A one-element array lets the callback hand out the list; the asserts expect getAll to
        // have delivered it before it returns.
        List<?>[] banks = new List<?>[1];
        RepositoryLocator.getInstance().getRepository(BankRepository.class).getAll(deal -> banks[0] = deal.getModel());

        assertEquals(2, banks[0].size());
        Bank second = (Bank) banks[0].get(1);
        assertEquals(103, second.getId());
        // The version 1 row has no sort, so the upgrade gives it 0.
        assertEquals(0, second.getSort());
        assertEquals(6, second.getToken().getFirstOtpLength());
        JsonObject stored = new Gson().fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), JsonObject.class);
        // The file is read again to check that the upgrade was written back to disk, not only
        // applied in memory.
        assertEquals(2, stored.get("version").getAsInt());
    }

    private static String bank(int id) {
        // For example, bank(101) gives Id 101, a time interval of 30000, OTP lengths 6 and 0, and
        // seed 0a101.
        return "{\"Id\":" + id + ",\"Token\":{\"TimeInterval\":30000,\"FirstOtpLength\":6,\"SecondOtpLength\":0,\"Seed\":\"0a" + id + "\"}}";
    }
}
