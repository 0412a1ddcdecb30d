/*
 * Drives an AbstractEmvController through whole EMV sales with a Kernel whose processStep answers
 * each step with the next code from a fixed script. Kernel's hooks and the Listener's callbacks
 * both append strings to one blocking queue, and await reads them back in order, so each test
 * compares the exact sequence of callbacks. The Listener answers online and confirmation requests
 * at once, so a run needs no input after startEmv or cancelEmv.
 */
package com.newland.me.module.emv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.newland.me.ME3xDriver;
import com.newland.mtype.Device;
import com.newland.mtype.module.common.emv.EmvControllerListener;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.emv.OnlinePinConfig;
import com.newland.mtype.module.common.emv.SecondIssuanceRequest;
import com.newland.mtype.module.common.pin.PinManageType;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtype.util.ISOUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

// The EMV step machine on the stand-in ME3x reader: the card kernel's answers to each step are scripted here.
@RunWith(RobolectricTestRunner.class)
public class EmvStepMachineTest {

    /**
     * Shared by Kernel and Listener; a blocking queue lets await wait, with a timeout, for events
     * that are not there yet.
     */
    final BlockingQueue<String> events = new LinkedBlockingQueue<String>();

    // the kernel: each step answers the next scripted code; the issuer's answer decides the second issuance
    class Kernel extends AbstractEmvController {
        /**
         * Consumed from the head, one code per processStep call; poll yields null once the script
         * is used up.
         */
        final LinkedList<Integer> codes;
        /**
         * The step number the controller passed to each processStep call, in call order, which
         * scriptedRunReachesFinished checks against 0, 1, 4, 6.
         */
        final List<Integer> pbocSteps = new ArrayList<Integer>();
        OnlinePinConfig pinConfig;

        Kernel(Device device, String arc, Integer... codes) {
            super(device, new Listener(arc));
            this.codes = new LinkedList<Integer>(Arrays.asList(codes));
        }

        /**
         * The provider reads pinConfig when it is asked, not when it is built, so the assignment
         * made after construction in scriptedRunReachesFinished is what the controller gets;
         * otherwise it returns null.
         */
        protected PbocConfigProvider getConfigProvider() {
            return new PbocConfigProvider() {
                public OnlinePinConfig getOnlinePinConfig() {
                    return pinConfig;
                }
            };
        }

        /**
         * The tests expect this entry ahead of the listener's last callback in each run, whether
         * that is finished, fallback or error.
         */
        protected void doFinish(TransParams transParams, boolean success) {
            events.add("finish " + success);
        }

        /**
         * Does none of the step's own work: it logs the step number and sets executeRslt to the
         * next scripted code, which the controller then acts on.
         */
        public EmvTransInfo processStep(TransParams transParams, EmvTransInfo transInfo) {
            pbocSteps.add(transParams.getPbocStep());
            transInfo.executeRslt = codes.poll();
            return transInfo;
        }

        protected EmvTransInfo processSecondIssuance(TransParams p, SecondIssuanceRequest req, EmvTransInfo info) {
            // Approval hangs only on the response code the Listener sent: "00" gives ACTION_1,
            // anything else ACTION_2, and with "05" the second test expects finish false.
            info.executeRslt = "00".equals(req.getAuthorisationResponseCode()) ? ACTION_1 : ACTION_2;
            return info;
        }

        protected void reset() {
        }
    }

    class Listener implements EmvControllerListener {
        /**
         * The authorisation response code sent back on every online request.
         */
        final String arc;

        Listener(String arc) {
            this.arc = arc;
        }

        public void onRequestSelectApplication(EmvTransController c, EmvTransInfo info) {
        }

        /**
         * Hands arc straight back through secondIssuance, so no outside input is needed to leave
         * the online request.
         */
        public void onRequestOnline(EmvTransController c, EmvTransInfo info) {
            events.add("online");
            SecondIssuanceRequest req = new SecondIssuanceRequest();
            req.setAuthorisationResponseCode(arc);
            c.secondIssuance(req);
        }

        public void onRequestPinEntry(EmvTransController c, EmvTransInfo info) {
        }

        /**
         * Always accepts, so a transfer confirmation never stalls a run; "confirm" comes before
         * any "online" in the expected sequences.
         */
        public void onRequestTransferConfirm(EmvTransController c, EmvTransInfo info) {
            events.add("confirm");
            c.transferConfirm(true);
        }

        public void onError(EmvTransController c, Exception e) {
            events.add("error " + e.getMessage());
        }

        public void onEmvFinished(boolean approved, EmvTransInfo info) {
            events.add("finished " + approved);
        }

        public void onFallback(EmvTransInfo info) {
            events.add("fallback");
        }
    }

    /**
     * Collects up to n events, waiting at most 5 seconds for each; on a timeout it returns what it
     * has, so a missing event fails assertEquals with a shorter list instead of hanging. With n =
     * 3 and two events, it returns those two after about 5 seconds.
     */
    private List<String> await(int n) throws InterruptedException {
        List<String> got = new ArrayList<String>();
        while (got.size() < n) {
            String e = events.poll(5, TimeUnit.SECONDS);
            if (e == null) {
                break;
            }
            got.add(e);
        }
        return got;
    }

    private static Device reader() {
        // Every Kernel gets its device from ME3xDriver.install with this one address.
        return ME3xDriver.install("00:11:22:33:44:55");
    }

    @Test
    public void scriptedRunReachesFinished() throws Exception {
        // Script 0, 0, 0, 1: four steps, the 1 ending the sale as approved without an online
        // request, so arc "00" is never used here.
        Kernel k = new Kernel(reader(), "00", 0, 0, 0, 1);
        OnlinePinConfig pin = new OnlinePinConfig();
        pin.setWorkingKey(new WorkingKey(3));
        pin.setPinManageType(PinManageType.DUKPT);
        pin.setPinPadding(ISOUtils.hex2byte("FFFFFFFFFFFFFFFFFFFF"));
        pin.setDisplayContent("Enter PIN");
        pin.setTimeout(30);
        pin.setInputMaxLen(6);
        pin.setEnterEnabled(true);
        k.pinConfig = pin;
        // The amount 12.34 is expected back from getAmount as "1234", and the first argument 0 as
        // the media type.
        k.startEmv(0, 1, new BigDecimal("12.34"), false);
        assertEquals(Arrays.asList("confirm", "finish true", "finished true"), await(3));
        assertEquals(TransStep.FINISHED, k.getCurrentStep());
        // One entry per scripted code, so all four codes were consumed.
        assertEquals(Arrays.asList(0, 1, 4, 6), k.pbocSteps);
        TransParams p = k.getTransParams();
        assertEquals(0, p.getMediaType());
        assertEquals("1234", p.getAmount());
        assertTrue(ISOUtils.hexString(p.getTagBytes()).startsWith("5A575F245F349F26"));
        // In the expected bytes the timeout of 30 appears as 1E, the maximum length 6 as 06, and
        // the prompt as its nine GBK bytes behind the length 0009.
        assertEquals("030000" + "4646464646464646464646464646464646464646" + "0000" + "06" + "FFFFFFFFFFFFFFFFFFFF"
                + "01" + "1E" + "0009" + ISOUtils.hexString("Enter PIN".getBytes("GBK")),
                ISOUtils.hexString(p.getPinConfig()));
    }

    @Test
    public void onlineFallbackCancelAndUnknownCodes() throws Exception {
        // the card asks to go online: the issuer approves, or declines
        Kernel k = new Kernel(reader(), "00", 0, 0, 0, 3);
        // A 3 as the fourth code brings the online request; the outcome then follows from arc
        // alone.
        k.startEmv(new BigDecimal("5.00"), null, false);
        assertEquals(Arrays.asList("confirm", "online", "finish true", "finished true"), await(4));
        k = new Kernel(reader(), "05", 0, 0, 0, 3);
        k.startEmv(new BigDecimal("5.00"), null, false);
        assertEquals(Arrays.asList("confirm", "online", "finish false", "finished false"), await(4));
        // the chip cannot be read: fall back to the stripe
        k = new Kernel(reader(), "00", 0xFE);
        k.startEmv(new BigDecimal("5.00"), null, false);
        assertEquals(Arrays.asList("finish false", "fallback"), await(2));
        // the card declines (2); then a code the controller does not know
        k = new Kernel(reader(), "00", 0, 0, 2);
        k.startEmv(new BigDecimal("5.00"), null, false);
        assertEquals(Arrays.asList("confirm", "finish false", "finished false"), await(3));
        // 7 is outside the codes the controller handles; the expected message carries the code and
        // the step it came in, START.
        k = new Kernel(reader(), "00", 7);
        k.startEmv(new BigDecimal("5.00"), null, false);
        assertEquals(Arrays.asList("finish false", "error 7: unknown processingCode:7,currentStep:START"), await(2));
        // the merchant cancels
        k = new Kernel(reader(), "00");
        // Cancelling before any start still reports both a finish and onEmvFinished(false); the
        // empty script is never read.
        k.cancelEmv();
        assertEquals(Arrays.asList("finish false", "finished false"), await(2));
    }

    @Test
    public void aSecondSaleOnTheSameControllerTakesItsOwnPath() throws Exception {
        // Both sales draw from one script of eight codes, so the second continues where the first
        // stopped reading; one Kernel, and so one listener and queue, serves both.
        Kernel k = new Kernel(reader(), "00", 0, 0, 0, 3, 0, 0, 0, 0);
        k.startEmv(new BigDecimal("5.00"), null, false);
        assertEquals(Arrays.asList("confirm", "online", "finish true", "finished true"), await(4));
        // The second sale must not repeat the first one's online request: its expected list has no
        // "online".
        k.startEmv(new BigDecimal("7.00"), null, false);
        assertEquals(Arrays.asList("confirm", "finish true", "finished true"), await(3));
    }

    @Test
    public void aCancelAfterTheEndIsNotReportedAgain() throws Exception {
        Kernel k = new Kernel(reader(), "00");
        k.cancelEmv();
        assertEquals(Arrays.asList("finish false", "finished false"), await(2));
        // Once finished, a second cancel must add nothing: the queue is expected to stay empty for
        // a whole second.
        k.cancelEmv();
        assertNull(events.poll(1, TimeUnit.SECONDS));
    }
}
