/*
 * Drives an EMV card transaction as a chain of steps, handing each step to a subclass through
 * processStep and reacting to the result code that step leaves in EmvTransInfo. startTransaction
 * resets state, builds TransParams (media type, amounts in cents, PIN config payload, tag list)
 * and runs advance on a new thread. advance picks the next TransStep, sends its PBOC step code,
 * runs the step, then a StepHandler decides whether to advance again, wait for a transfer
 * confirmation, go online, abort or end. For online approval, COMPLETION with code 3 leads to
 * onRequestOnline, and the host's secondIssuance call advances into SECOND_ISSUANCE. currentStep,
 * pendingTransfer and transInfo are shared across caller and worker threads, with step transitions
 * checked under stepLock.
 */
package com.newland.me.module.emv;

import com.newland.me.codec.number.IntegerEncoder;
import com.newland.me.codec.pin.types.PinManageTypeEncoder;
import com.newland.me.module.cardreader.CardReaderModule;
import com.newland.mtype.Device;
import com.newland.mtype.ModuleType;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.log.DeviceLoggerFactory;
import com.newland.mtype.module.common.emv.EmvControllerListener;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.emv.EmvTransferException;
import com.newland.mtype.module.common.emv.OnlinePinConfig;
import com.newland.mtype.module.common.emv.PBOCEncryConfig;
import com.newland.mtype.module.common.emv.ProcessEmvStepException;
import com.newland.mtype.module.common.emv.SecondIssuanceRequest;
import com.newland.mtype.module.common.pin.PinManageType;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtype.util.Dump;
import com.newland.mtype.util.ISOUtils;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * emv交易cpu卡接触非接交易控制器。
 * <p/>
 */
public abstract class AbstractEmvController  implements EmvTransController{


    /**
     * Result codes read from EmvTransInfo.getExecuteRslt() by DefaultStepHandler: 3 at COMPLETION
     * means go online, 1 counts as success only at COMPLETION, 2, 252 and 255 end as failure, and
     * 254 triggers abort.
     */
    public static final int CODE_0 = 0x00;//走流程
    public static final int CODE_1 = 0x01;//成功
    public static final int CODE_2 = 0x02;//失败
    public static final int CODE_3 = 0x03;

    public static final int CODE_4 = 0x04;
    public static final int CODE_252 = 0xFC;
    public static final int CODE_254 = 0xFE;
    public static final int CODE_255 = 0xFF;

    /**
     * runSecondIssuance treats ACTION_1 as success and ACTION_2 or ACTION_4 as failure; ACTION_6
     * and ACTION_8 also serve as step codes in pbocStepCodes.
     */
    public static final int ACTION_0 = 0x00;
    public static final int ACTION_1 = 0x01;
    public static final int ACTION_2 = 0x02;
    public static final int ACTION_3 = 0x03;
    public static final int ACTION_4 = 0x04;
    public static final int ACTION_5 = 0x05;
    public static final int ACTION_6 = 0x06;
    public static final int ACTION_7 = 0x07;
    public static final int ACTION_8 = 0x08;

    private static DeviceLogger logger = DeviceLoggerFactory.getLogger(AbstractEmvController.class);

    /**
     * Maps each step that advance runs through processStep to the numeric step code put into
     * TransParams; a step missing here makes advance fail with EmvTransferException, for example
     * PROCESSING is sent as 4 and COMPLETION as 6.
     */
    private static Map<TransStep, Integer> pbocStepCodes = new HashMap<TransStep, Integer>();

    /**
     * Ordered step list; currentStep.next(steps) gives the successor, and a null successor ends
     * the transaction as successful.
     */
    private List<TransStep> steps = TransStep.defaultSteps();

    /**
     * volatile because it is read without the lock from worker threads and the caller;
     * check-and-set transitions go through stepLock.
     */
    private volatile TransStep currentStep = TransStep.INIT;

    private final Object stepLock = new Object();

    /**
     * Set when COMPLETION returns code 3 so the next advance goes to ONLINE_REQUEST instead of
     * FINISHED; cleared by startTransaction.
     */
    private boolean pendingTransfer = false;

    /**
     * Result of the latest processStep or processSecondIssuance call; created lazily in advance
     * and handed to listener callbacks.
     */
    private EmvTransInfo transInfo;

    private TransParams transParams;

    /**
     * Stored by secondIssuance before it advances; runSecondIssuance rejects a null value.
     */
    private SecondIssuanceRequest secondIssuanceRequest;

    /**
     * Looked up after each processStep; steps without an entry use a new DefaultStepHandler.
     */
    private final Map<TransStep, StepHandler> stepHandlers = new HashMap<TransStep, StepHandler>();

    private OnlinePinConfig onlinePinConfig;
    /**
     * When non-null, prepareParams sends its plain tag string packed with ISOUtils.str2bcd instead
     * of contextTags.
     */
    private PBOCEncryConfig pbocEncryConfig;

    private EmvControllerListener listener;
    private Device device;
    private CardReaderModule cardReader;


    static {
        pbocStepCodes.put(TransStep.START, CODE_0);
        pbocStepCodes.put(TransStep.TRANSFER_CONFIRM, CODE_1);
        pbocStepCodes.put(TransStep.PROCESSING, CODE_4);
        pbocStepCodes.put(TransStep.COMPLETION, ACTION_6);
        pbocStepCodes.put(TransStep.TRANSFER_RECONFIRM, ACTION_8);
    }

    private static byte[] contextTags;

    static {
        // Encoded once when the class loads, from the tags EmvTransInfo reports as relevant; used
        // as the default tag list for every transaction.
        contextTags = TagEncoder.encodeTags(EmvTransInfo.getRelativeTags(EmvTransInfo.class));
        logger.debug("trans context:" + Dump.getHexDump(contextTags));
    }

    /**
     * The card reader module is looked up once here, so supportsModule always asks the module that
     * was present at construction; the default step order is used.
     */
    protected AbstractEmvController(Device device, EmvControllerListener listener) {
        this.listener = listener;
        this.device = device;
        this.cardReader = (CardReaderModule) device.getStandardModule(ModuleType.COMMON_CARDREADER);
        registerStepHandlers();
    }

    /**
     * Same as the other constructor but with a caller-supplied step order, which advance walks
     * through currentStep.next.
     */
    protected AbstractEmvController(Device device, EmvControllerListener listener,
                                    List<TransStep> steps) {
        this.listener = listener;
        this.device = device;
        this.cardReader = (CardReaderModule) device.getStandardModule(ModuleType.COMMON_CARDREADER);
        this.steps = steps;
        registerStepHandlers();
    }


    /**
     * Queried on every start in prepareParams for the online PIN configuration.
     */
    protected abstract PbocConfigProvider getConfigProvider();

    /**
     * 金额转换，保留两位，数据超出12位时，抛出异常
     * @param amtValue
     * @return
     */
    private String amountToString(BigDecimal amtValue){
        // Rounds to cents, then scales to a whole number of cents: 12.345 becomes 12.35, then
        // 1235, returned as "1235".
        amtValue = amtValue.setScale(2, RoundingMode.HALF_UP);
        amtValue = amtValue.multiply(new BigDecimal("100"));
        long amt = amtValue.toBigInteger().longValue();
        // Twelve nines is the largest cent count accepted, so 9999999999.99 passes and
        // 10000000000.00 throws.
        if (amt > 999999999999L) {// 表示最大金额为12位
            throw new IllegalArgumentException("amt out of range:" + amt);
        }
        return Long.toString(amt);
    }

    /**
     * 待交易的ic卡媒介类型
     *
     * @return
     */
    protected int getMediaType() {
        // Reached only when the card reader reports neither an IC nor a contactless module;
        // subclasses override it to supply a media type.
        throw new EmvTransferException("should not start an emv transfer without mediatype!");
    }

    /**
     * Parameters are built on the caller's thread, so bad amounts or PIN config throw to the
     * caller before any worker thread starts; reset() runs first so the subclass clears its own
     * state, and the step, flag and transInfo are cleared so the previous transaction's result
     * cannot leak into this one.
     */
    protected void startTransaction(int transType, int tradeMode, BigDecimal amount,
                                    BigDecimal otherAmount, boolean forceUseDefaultPinConfig) {
        reset();
        synchronized (stepLock) {
            currentStep = TransStep.INIT;
        }
        pendingTransfer = false;
        transInfo = null;
        prepareParams(transType, tradeMode, amount, otherAmount, forceUseDefaultPinConfig);

        // startEmv returns at once; from here the flow continues on worker threads and through
        // listener callbacks.
        new Thread(new Runnable() {
            public void run() {//将emv的各个步骤，放到后台线程中进行
                advance();
            }
        }).start();
    }

    /**
     * 参数相关处理
     * @param transType
     * @param tradeMode
     * @param amount
     * @param otherAmount
     * @param forceUseDefaultPinConfig
     */
    private void prepareParams(int transType, int tradeMode, BigDecimal amount,
                               BigDecimal otherAmount, boolean forceUseDefaultPinConfig) {
        this.transParams = new TransParams();
        //确定可支持的媒介类型
        if(supportsModule(ModuleType.COMMON_ICCARD)){
            // The IC module is checked first, so a reader offering both modules gets media type 0.
            this.transParams.setMediaType(0);//优先判断含有ic卡模块则为插卡类型

        }else if(supportsModule(ModuleType.COMMON_NCCARD)){
            this.transParams.setMediaType(1);//其次判断含有非接模块则为非接类型
        }else{
            this.transParams.setMediaType(getMediaType());//其他情况支持具体类进行重载
        }
        this.transParams.setTransType(transType);
        this.transParams.setProcessMode(tradeMode);
        if(amount != null){
            this.transParams.setAmount(amountToString(amount));
        }
        if(otherAmount != null){
            this.transParams.setOtherAmount(amountToString(otherAmount));
        }
        // The startEmv flag, whatever its parameter name, ends up as the force-online setting.
        this.transParams.setForceOnline(forceUseDefaultPinConfig);
        //设置密钥相关信息
        this.onlinePinConfig = getConfigProvider().getOnlinePinConfig();
        if(this.onlinePinConfig != null){
            this.transParams.setPinConfig(buildPinConfigPayload(onlinePinConfig));
        }
        if(pbocEncryConfig == null){
            transParams.setTagBytes(contextTags);
        }else{
            transParams.setTagBytes(ISOUtils.str2bcd(pbocEncryConfig.getPlainTag(), true));
        }
    }


    /**
     * 构建PIN配置参数对象
     *
     * @return
     */
    private byte[] buildPinConfigPayload(OnlinePinConfig onlinePinConfig) {
        if (onlinePinConfig == null) {
            return null;
        }
        // Writes in order: working key index, PIN manage type, one zero byte, a 20-byte block of
        // 0x46, key length and key bytes, max PIN length, 10 padding bytes, confirm-key flag,
        // timeout, display length and GBK text. Any failure, including a null key or null display
        // text, is rethrown as EmvTransferException.
        try {
            ByteArrayOutputStream payloadOut = new ByteArrayOutputStream();

            WorkingKey wk = onlinePinConfig.getWorkingKey();
            if (wk == null) {
                throw new IllegalArgumentException("wk should not be null!");
            }

            int wkIndex;
            byte[] wkData = null;
            // Only an outside key contributes key bytes; otherwise an empty array is written, so
            // the length field encodes zero and only the index identifies the key.
            if (wk.isUsingOutWK()) {
                wkIndex = wk.getIndex();
                wkData = wk.getWk();
            } else {
                wkIndex = wk.getIndex();
                wkData = new byte[0];
            }

            PinManageType pinManageType = onlinePinConfig.getPinManageType();
            int pinMaxLen = onlinePinConfig.getInputMaxLen();
            byte[] pinPadding = onlinePinConfig.getPinPadding();
            boolean enableConfirmKey = onlinePinConfig.isEnterEnabled();
            int timeOut = onlinePinConfig.getTimeout();
            String displayContent = onlinePinConfig.getDisplayContent();

            IntegerEncoder numberEncoder = new IntegerEncoder();
            // 1. wkIndex
            payloadOut.write(numberEncoder.encode(wkIndex));

            // 2. pin manage type
            payloadOut.write((new PinManageTypeEncoder()).encode(pinManageType));

            // 3. pinket tpye
            payloadOut.write(0);

            // 4. pin ket
            byte[] pinKet = new byte[20];// 20bytes
            Arrays.fill(pinKet, (byte) 0x46);
            payloadOut.write(pinKet);

            // 5. wk length and working key
            int wkLen = wkData.length;
            payloadOut.write(ISOUtils.intToBCD(wkLen, 4, true));
            payloadOut.write(wkData);

            // 6. pin max length
            payloadOut.write(numberEncoder.encode(pinMaxLen));

            // 7. pin padding
            if (pinPadding == null) {
                // A missing padding defaults to ten zero bytes; a supplied padding must be exactly
                // ten bytes.
                pinPadding = new byte[10];
                Arrays.fill(pinPadding, (byte) 0x00);
            }
            if (pinPadding.length != 10) {
                throw new EmvTransferException("pin padding length should be 10!");
            }
            payloadOut.write(pinPadding);

            // 8. enable confirm key
            if (enableConfirmKey) {
                payloadOut.write(numberEncoder.encode(1));
            } else {
                payloadOut.write(numberEncoder.encode(0));
            }

            // 9. timeout
            payloadOut.write(numberEncoder.encode(timeOut));

            // 10.display content
            byte[] displayContentBytes = displayContent.getBytes("GBK");
            // The length counts GBK bytes, not characters, so each Chinese character adds two.
            payloadOut.write(ISOUtils.intToBCD(displayContentBytes.length, 4, true));
            payloadOut.write(displayContentBytes);
            byte[] data = payloadOut.toByteArray();
            logger.debug("pin config payload:" + Dump.getHexDump(data));
            return data;
        } catch (Exception e) {
            throw new EmvTransferException("failed to create pinconfg payload:" + e.getMessage(), e);
        }
    }


    /**
     * 结束emv交易
     *
     * @param success
     */
    protected abstract void doFinish(TransParams transParams, boolean success);

    /**
     * Tries to end the device flow as failed, only logging a failure there, and always reports the
     * original exception through onError on a new thread; finishEmv does nothing once the step is
     * FINISHED, so repeated errors do not resend the finish.
     */
    protected void handleError(Exception e) {
        try {
            finishEmv(false);
        } catch (Exception ee) {
            logger.error("invoke emv finish command failed!", ee);
        } finally {
            notifyError(e);
        }
    }

    /**
     * Returns early once FINISHED, so a cancel after the flow has ended does nothing; if finishing
     * fails the listener gets onError instead of onEmvFinished.
     */
    protected void endTransaction(boolean success) {
        if (currentStep == TransStep.FINISHED) {
            return;
        }
        try {
            finishEmv(success);
        } catch (Exception e) {
            handleError(e);
            return;
        }
        notifyEmvFinished(success, transInfo);
    }

    /**
     * 判定所属读卡器模块是否支持某类型的卡
     *
     * @param moduleType
     * @return
     */
    protected boolean supportsModule(ModuleType moduleType) {
        // A null list from the reader counts as no support; otherwise a linear search compares by
        // identity.
        ModuleType[] supportedModules = cardReader.getSupportedModuleTypes();
        if (supportedModules == null) {
            return false;
        }
        for (ModuleType type : supportedModules) {
            if (moduleType == type) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs ordinary steps synchronously on the current thread, and handlers may call it again, so
     * a chain of code-0 steps recurses on one thread. COMPLETION, ONLINE_REQUEST and an exhausted
     * list lead to special targets that do not call processStep. Any exception, including those
     * from handlers, ends in handleError.
     */
    protected void advance() {
        try {
            if (currentStep == null) {
                throw new EmvTransferException("current step should not be null!");
            }
            TransStep next;
            synchronized (stepLock) {
                if (currentStep == TransStep.COMPLETION) {
                    if (pendingTransfer) {//转联机请求阶段
                        next = TransStep.ONLINE_REQUEST;
                    } else {
                        next = TransStep.FINISHED;
                    }
                } else if (currentStep == TransStep.ONLINE_REQUEST) {//转二次授权阶段
                    next = TransStep.SECOND_ISSUANCE;
                } else {//转下一个执行阶段
                    next = currentStep.next(steps);
                }
            }
            // The step list is exhausted, which counts as success.
            if (next == null) {
                endTransaction(true);
                return;
            } else if (next == TransStep.ONLINE_REQUEST) {
                requestOnline(transInfo);
                return;
            } else if (next == TransStep.SECOND_ISSUANCE) {
                runSecondIssuance();
                return;
            } else if (next == TransStep.FINISHED) {
                endTransaction(true);
                return;
            }
            currentStep = next;
            Integer pbocStep = pbocStepCodes.get(currentStep);
            if (pbocStep == null) {
                throw new EmvTransferException("unknown step translate to pboc step:" + next);
            }
            transParams.setPbocStep(pbocStep);
            // Null right after startTransaction; later steps pass the previous result back into
            // processStep.
            if (transInfo == null) {
                transInfo = new EmvTransInfo();
            }
            transInfo = processStep(transParams, transInfo);//处理器完成相关流程交易处理
            StepHandler handler = stepHandlers.get(currentStep);
            if (handler == null) {
                handler = new DefaultStepHandler();
            }
            handler.handle();
        } catch (Exception e) {
            handleError(e);
        }
    }

    /**
     * Used for code 254: ends the flow as failed and always sends onFallback, even when finishing
     * failed and onError was also sent.
     */
    protected void abort() {
        try {
            finishEmv(false);
        } catch (Exception ee) {
            handleError(ee);
        } finally {
            notifyFallback(transInfo);
        }
    }


    /**
     * Allowed only from COMPLETION; after the listener is notified the worker thread returns and
     * the flow waits for secondIssuance.
     */
    private void requestOnline(EmvTransInfo info) throws Exception {//等待联机反馈
        synchronized (stepLock) {
            if (currentStep != TransStep.COMPLETION) {
                throw new EmvTransferException("not accepted step:" + currentStep);
            }
            currentStep = TransStep.ONLINE_REQUEST;
        }
        notifyRequestOnline(info);
    }

    @Override
    public void cancelEmv() {
        this.cancelEmv(false);
    }

    /**
     * A host-required cancel ends the transaction reported as success; the plain cancel reports
     * failure.
     */
    @Override
    public void cancelEmv(boolean requiredByHost) {
        endTransaction(requiredByHost);
    }

    /**
     * Empty here, so these calls do not affect the step flow.
     */
    @Override
    public void selectApplication(byte[] aid) {

    }

    @Override
    public void sendPinInputResult(int returnCode, byte[] encryptedPin) {

    }

    @Override
    public void startEmv(int transactionType, int processMode, BigDecimal amount, BigDecimal otherAmount, boolean forceOnline) {
        startTransaction(transactionType, processMode, amount, otherAmount, forceOnline);
    }

    @Override
    public void startEmv(int transactionType, int tradeMode, BigDecimal amount, boolean forceUseDefaultPinConfig) {
        startTransaction(transactionType, tradeMode, amount, null, forceUseDefaultPinConfig);
    }

    @Override
    public void startEmv(BigDecimal amount, BigDecimal cashbackAmount, boolean forceUseDefaultPinConfig) {
        // A positive cashback selects transaction type 4 with the cashback as other amount; zero
        // or null cashback selects type 0 without it, e.g. cashback 0.00 gives type 0. Both use
        // process mode 1.
        if (cashbackAmount != null && cashbackAmount.compareTo(new BigDecimal("0.00")) > 0) {
            startTransaction(4, 1, amount, cashbackAmount, forceUseDefaultPinConfig);
        } else {
            startTransaction(0, 1, amount, null, forceUseDefaultPinConfig);
        }
    }

    @Override
    public EmvTransInfo secondIssuance(SecondIssuanceRequest request) {
        this.secondIssuanceRequest = request;

        advance();
        return transInfo;
    }

    @Override
    public void transferConfirm(boolean confirm) {
        // Answers onRequestTransferConfirm: true resumes the flow on the caller's thread, false
        // ends it as failed.
        if (confirm) {
            advance();
        } else {
            endTransaction(false);
        }
    }

    /**
     * Runs one device step using transParams.getPbocStep() and returns the info whose
     * getExecuteRslt() decides what happens next.
     */
    public abstract EmvTransInfo processStep(TransParams transParams, EmvTransInfo transInfo);

    protected abstract EmvTransInfo processSecondIssuance(TransParams transParams, SecondIssuanceRequest req, EmvTransInfo transInfo);


    /**
     * Exceptions thrown before the try (wrong step, null request) reach advance's catch, which
     * calls handleError.
     */
    private void runSecondIssuance() {
        if (currentStep == null) {
            throw new EmvTransferException("not accepted step:" + (TransStep)null);
        }
        synchronized (stepLock) {
            if (currentStep != TransStep.ONLINE_REQUEST) {
                throw new EmvTransferException("not accepted step:" + currentStep);
            }
            currentStep = TransStep.SECOND_ISSUANCE;
        }

        SecondIssuanceRequest request = secondIssuanceRequest;
        if (request == null) {
            throw new EmvTransferException("second issuance request should not be null!");
        }

        try {
            transInfo = processSecondIssuance(this.transParams, request, this.transInfo);
            Integer processCode = transInfo.getExecuteRslt();
            if (processCode == null) {
                throw new ProcessEmvStepException(-1,
                        "processing meet unknown rslt: processCode == null");
            }
            // Codes 2, 4 and 255 end as failure, 1 as success, and anything else is raised and
            // reported through handleError.
            switch (processCode) {
                case ACTION_1:
                    endTransaction(true);
                    break;
                case ACTION_2:
                case ACTION_4:
                    endTransaction(false);
                    break;
                case CODE_255:
                    endTransaction(false);
                    break;
                default:
                    throw new ProcessEmvStepException(processCode, "unknown processingCode:"
                            + processCode + ",currentStep:" + currentStep);
            }
        } catch (Exception e) {
            handleError(e);
        }
    }

    /**
     * Invoked first in startTransaction, before any shared state is cleared.
     */
    protected abstract void reset();

    public List<TransStep> getSteps() {
        return steps;
    }

    public TransStep getCurrentStep() {
        return currentStep;
    }

    public boolean isPendingTransfer() {
        return pendingTransfer;
    }

    public EmvTransInfo getTransInfo() {
        return transInfo;
    }

    public TransParams getTransParams() {
        return transParams;
    }

    public SecondIssuanceRequest getSecondIssuanceRequest() {
        return secondIssuanceRequest;
    }

    public EmvControllerListener getListener() {
        return listener;
    }

    public Device getDevice() {
        return device;
    }

    public OnlinePinConfig getOnlinePinConfig() {
        return onlinePinConfig;
    }

    /**
     * Each callback gets a fresh thread, so listener calls never block the worker, but their order
     * is not guaranteed.
     */
    private void runAsync(Runnable runnable) {
        new Thread(runnable).start();
    }

    private void notifyEmvFinished(final boolean success, final EmvTransInfo transInfo) {
        runAsync(new Runnable() {
            public void run() {
                try {
                    // A listener exception here goes to handleError; the step is already FINISHED,
                    // so only onError follows.
                    listener.onEmvFinished(success, transInfo);
                } catch (Exception e) {
                    handleError(e);
                }
            }
        });
    }

    private void notifyRequestOnline(final EmvTransInfo info) {
        runAsync(new Runnable() {
            public void run() {
                try {
                    listener.onRequestOnline(AbstractEmvController.this, info);
                } catch (Exception e) {
                    handleError(e);
                }
            }
        });
    }

    private void notifyError(final Exception e) {
        runAsync(new Runnable() {
            public void run() {
                try {
                    // Failures in onError are only logged, so an error callback never loops back
                    // into handleError.
                    logger.info("publish emv error!", e);
                    listener.onError(AbstractEmvController.this, e);
                } catch (Exception ee) {
                    logger.error("do listener onEmvError meeting error!", ee);
                }
            }
        });
    }

    private void notifyFallback(final EmvTransInfo info) {
        runAsync(new Runnable() {
            public void run() {
                try {
                    listener.onFallback(info);
                } catch (Exception e) {
                    handleError(e);
                }
            }
        });
    }

    /**
     * Decides the next move from transInfo after a step has run.
     */
    private interface StepHandler {
        public void handle();
    }

    /**
     * 结束交易
     * @param success
     */
    private void finishEmv(boolean success) {
        // The check and set under the lock let doFinish run at most once until startTransaction
        // sets INIT again.
        synchronized (stepLock) {//中断转换，设置步骤为结束
            if (currentStep == TransStep.FINISHED) {
                return;
            }
            currentStep = TransStep.FINISHED;
        }
        doFinish(transParams, success);
    }

    private void registerStepHandlers() {
        // Both confirmation steps pause the flow until the host answers through transferConfirm.
        stepHandlers.put(TransStep.TRANSFER_CONFIRM, new TransferConfirmHandler());
        stepHandlers.put(TransStep.TRANSFER_RECONFIRM, new TransferConfirmHandler());
    }


    private class DefaultStepHandler implements StepHandler {

        /**
         * Only code 254 counts as a stop code, leading to abort and onFallback.
         */
        private boolean isStopCode(int code) {
            return code == CODE_254;
        }

        /**
         * Default never matches, so code 0 simply advances on the same thread.
         */
        protected boolean matches(int rslt) {
            return false;
        }

        protected void onMatched(final int rslt) {

        }

        @Override
        public void handle() {
            // A missing result cannot be classified, so the transaction ends as an error.
            if (transInfo == null || transInfo.getExecuteRslt() == null) {//中止操作
                handleError(new ProcessEmvStepException(-1,
                        "processing meet unknown rslt:" + (transInfo == null ? "transInfo == null"
                                : "processCode == null")));
                return;
            }
            final Integer rslt = transInfo.getExecuteRslt();
            // Order matters: code 3 at COMPLETION is checked before the failure codes, and code 1
            // at any other step falls through to the final branch and raises.
            if (currentStep == TransStep.COMPLETION && rslt == CODE_3) {
                pendingTransfer = true;//转联机请求阶段
                advance();
            } else if (rslt == CODE_2 || rslt == CODE_255 || rslt == CODE_252) {
                endTransaction(false);
            }else  if (currentStep == TransStep.COMPLETION && rslt == CODE_1) {//最后阶段
                endTransaction(true);
            }
            else if (rslt == CODE_0) {
                // When a subclass matches, the worker stops here and onMatched runs on a new
                // thread; resuming is left to that path.
                if (matches(rslt)) {//检测是否需要等待外部确认
                    runAsync(new Runnable() {
                        public void run() {
                            try {
                                onMatched(rslt);
                            } catch (Exception e) {
                                handleError(e);
                            }
                        }
                    });
                } else {
                    advance();
                }
            } else if (isStopCode(rslt)) {
                abort();
            } else {
                // Thrown into advance's catch, which ends the transaction through handleError.
                throw new ProcessEmvStepException(rslt, "unknown processingCode:" + rslt
                        + ",currentStep:" + String.valueOf(currentStep));
            }
        }
    }

    private class TransferConfirmHandler extends DefaultStepHandler {
        /**
         * Always matches, so code 0 at a confirmation step asks the listener instead of advancing.
         */
        protected boolean matches(int rslt) {
            return true;
        }

        protected void onMatched(int rslt) {
            try {
                listener.onRequestTransferConfirm(AbstractEmvController.this, transInfo);
            } catch (Exception e) {
                handleError(e);
            }
        }
    }
}
