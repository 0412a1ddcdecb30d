/*
 * Drives one card payment on a Bluetooth card reader, from connecting to the host's reply, and
 * reports each step to the caller's Handler as a Message. The codes are -2 for progress, -1 for
 * failure, 1008 when the reader cannot be reached, 1021 when the host reports a verified PIN and
 * 1034 for errors in the chip online step. Each constructor stores the payment data and connects
 * on a background thread through connectDevice, which then starts a device monitor.
 * startTransaction either opens the reader for swipe or chip at once, or first loads EMV AID
 * configurations. A swipe flows through readSwiper, processSwipe and checkPinPrompt, while a chip
 * card is driven by the EmvListener callbacks, which build tag data with buildTlvData and post it
 * through sendHostRequest. All instances share one static DeviceManager, and hostRequest,
 * hostResponse and hostCall are mutable fields written by whichever thread reaches that step.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.newland.me.ConnUtils;
import com.newland.me.DeviceManager;
import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.Device;
import com.newland.mtype.DeviceInfo;
import com.newland.mtype.DeviceOutofLineException;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.ModuleType;
import com.newland.mtype.ProcessTimeoutException;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.conn.DeviceConnType;
import com.newland.mtype.event.AbstractProcessDeviceEvent;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.module.common.cardreader.CardReader;
import com.newland.mtype.module.common.cardreader.CardResultType;
import com.newland.mtype.module.common.cardreader.CardRule;
import com.newland.mtype.module.common.cardreader.OpenCardReaderEvent;
import com.newland.mtype.module.common.cardreader.OpenCardType;
import com.newland.mtype.module.common.emv.AIDConfig;
import com.newland.mtype.module.common.emv.CAPublicKey;
import com.newland.mtype.module.common.emv.EmvControllerListener;
import com.newland.mtype.module.common.emv.EmvModule;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.emv.OnlinePinConfig;
import com.newland.mtype.module.common.emv.PBOCEncryConfig;
import com.newland.mtype.module.common.emv.SecondIssuanceRequest;
import com.newland.mtype.module.common.lcd.LCD;
import com.newland.mtype.module.common.pin.AccountInputType;
import com.newland.mtype.module.common.pin.LoadPKType;
import com.newland.mtype.module.common.pin.PinInput;
import com.newland.mtype.module.common.pin.PinInputEvent;
import com.newland.mtype.module.common.pin.PinManageType;
import com.newland.mtype.module.common.pin.PublicKey;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtype.module.common.swiper.SwipResult;
import com.newland.mtype.module.common.swiper.SwipResultType;
import com.newland.mtype.module.common.swiper.Swiper;
import com.newland.mtype.module.common.swiper.SwiperReadModel;
import com.newland.mtype.tlv.TLVPackage;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.bluetooth.BlueToothV100ConnParams;
import com.newland.mtypex.tlv.SimpleTLVPackage;
import com.pnsol.sdk.exception.MiuraException;
import com.pnsol.sdk.exception.ServiceCallException;
import com.pnsol.sdk.interfaces.DeviceCommunicationMode;
import com.pnsol.sdk.interfaces.PaymentTransactionConstants;
import com.pnsol.sdk.miura.emv.tlv.ISOUtil;
import com.pnsol.sdk.miura.request.HostRequest;
import com.pnsol.sdk.vo.AcquirerEmiDetailsVO;
import com.pnsol.sdk.vo.BaseVO;
import com.pnsol.sdk.vo.CustomerDetailsVO;
import com.pnsol.sdk.vo.HostResponse;
import com.pnsol.sdk.vo.RKI_Checkvo;
import com.pnsol.sdk.vo.SwipePinAndSchemeVO;
import com.pnsol.sdk.vo.TransactionVO;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

/**
 * CardPaymentController handles a card payment on a Bluetooth card reader:
 * it connects the reader, reads the card by swipe or chip, asks for the PIN
 * when needed, sends the transaction to the host and reports the status
 * through a Handler.
 */

public final class CardPaymentController implements DeviceCommunicationMode,
		PaymentTransactionConstants {

	/**
	 * Relative paths appended to the same service base address by fetchServerTime, checkPinPrompt
	 * and sendHostRequest to pick the endpoint for each call.
	 */
	public static final String SERVER_TIME_PATH = "/payment/serverTime";
	public static final String ONLINE_SALE_PATH = "/payment/onlineSale";
	public static final String PRE_AUTH_PATH = "/payment/preAuth";
	public static final String CHIP_RESPONSE_PATH = "/payment/chipResponse";
	public static final String PIN_PROMPT_NEEDED_PATH = "/payment/isPinPromptNeeded";
	public static final String EMI_SALE_PATH = "/payment/emiSale";
	public static final String EMI_SALE_WITH_OPTION_PATH = "/payment/emiSaleWithPaymentOption";
	/**
	 * Used as a complete address by performRkiCheck and sendRkiCheck, unlike the relative paths
	 * above that get a base prepended.
	 */
	public static final String RKI_CHECK_URL = "https://securelocaltest.example/DigiEnvelopeRKI/DigiEnvelopeRKI";
	/**
	 * Driver class name that every constructor hands to DeviceManager.init through connectDevice.
	 */
	private static final String BLUETOOTH_DRIVER_CLASS = "com.newland.me.ME3xDriver";
	private boolean sentFlag;
	/**
	 * Parsed reply of the PIN prompt check; checkPinPrompt reads its pin flag to choose between
	 * starting PIN entry on the reader and handing the swipe to PlainSwipeTask.
	 */
	private SwipePinAndSchemeVO swipePinScheme;

	String reference;
	CustomerDetailsVO customer;
	String customerId;
	/**
	 * Defaults to 1; only the two constructors that take a mode argument overwrite it.
	 */
	private int mode = 1;
	Handler handler;
	/**
	 * Session storage for user id, token and per-terminal status; each network call in this class
	 * reads its credentials from here, and AID or key failures write FAIL for the terminal id.
	 */
	SessionStore session;
	Context context;
	private String address;
	String transactionType;
	String amount;
	private String cashbackAmount;
	/**
	 * One request object shared across threads: processSwipe fills card fields for a swipe, the
	 * EMV callbacks add ICC data and approval state, onFallback marks it as a fallback, and
	 * sendHostRequest posts it.
	 */
	HostRequest hostRequest = new HostRequest();
	String terminalId;
	/**
	 * Reassigned by every network call in this class (server time, PIN prompt, transaction and key
	 * requests), so it holds whichever call was built last.
	 */
	HttpCall hostCall;
	/**
	 * Assigned only by sendHostRequest after an HTTP 200; the chip online step reads its ICC data
	 * to build the second issuance request.
	 */
	HostResponse hostResponse;
	PinInput pinInput;
	/**
	 * Static and shared by every instance, so connecting or disconnecting through one controller
	 * affects the reader for all of them.
	 */
	static DeviceManager deviceManager = ConnUtils.getDeviceManager();
	/**
	 * TLV hex written by onEmvFinished just before startOnlineFlow starts OnlineFlowTask with this
	 * controller.
	 */
	String tlvData;
	/**
	 * Filled by fetchServerTime from the service's reply; stays 0 until such a call succeeds with
	 * a body.
	 */
	long serverTime;
	private String cachedTrack;
	/**
	 * Copied from the host response's PIN verified flag each time sendHostRequest gets a 200.
	 */
	boolean pinVerified;
	/**
	 * Stored by connectDevice; the same object is attached to the device as its bundle, which
	 * getConnParams reads back to learn the connection type.
	 */
	private DeviceConnParams connParams;
	/**
	 * Either passed in by the first constructor or built by the second from a parsed payment
	 * option code; sendHostRequest posts it for EMI transactions.
	 */
	AcquirerEmiDetailsVO emiDetails;
	/**
	 * True only after the option-code constructor ran; makes sendHostRequest choose
	 * EMI_SALE_WITH_OPTION_PATH instead of EMI_SALE_PATH.
	 */
	boolean emiWithOption;
	private String pendingValue;
	/**
	 * buildTlvData keeps this many leading characters of the card number and maskEnd trailing
	 * ones; with 6 and 4 a 16-character number keeps positions 0 to 5 and 12 to 15 and gets six F
	 * characters in between.
	 */
	private int maskStart = 6;
	private int maskEnd = 4;
	/**
	 * Set once the host returns ICC data in onRequestOnline; when set, an EMV execute result of 2
	 * in onEmvFinished goes on to the online flow instead of ending with a denial message.
	 */
	private boolean approvalOverride;
	/**
	 * EMV tags copied, in this order, from the card's external TLV package into the ICC data by
	 * buildTlvData.
	 */
	private static List<Integer> TRANSACTION_TAGS = new ArrayList<Integer>();
	/**
	 * Holds the Bluetooth address string and serves as the monitor that ensureConnected
	 * synchronizes on.
	 */
	private String lockObject;

	static {
		TRANSACTION_TAGS.add(0x5f20);// Cardholder Name
		TRANSACTION_TAGS.add(0x4f); // AID – Card
		TRANSACTION_TAGS.add(0x5f24);// Application Expiration Date
		TRANSACTION_TAGS.add(0x9f16);// Merchant Identifier
		TRANSACTION_TAGS.add(0x9f21);// Transaction Time
		TRANSACTION_TAGS.add(0x9a); // Transaction Date
		TRANSACTION_TAGS.add(0x9f02);// Amount, Authorised
		TRANSACTION_TAGS.add(0x9f03);// Amount, Other
		TRANSACTION_TAGS.add(0x9f34); // CVM Results
		TRANSACTION_TAGS.add(0x9f12); // Application Preferred Name
		TRANSACTION_TAGS.add(0x9f06); // AID – Terminal
		TRANSACTION_TAGS.add(0x5f30); // Service Code
		TRANSACTION_TAGS.add(0x9f4e); // Merchant Name and Location
	}

	/**
	 * Constructor for a transaction with EMI details. Updates the member
	 * variables and connects the card reader on a new thread.
	 * 
	 * @param context
	 *            Android activity context.
	 * @param mode
	 *            Mode of Transaction.
	 * @param address
	 *            Bluetooth address of Card-Reader.
	 * @param handler
	 *            Handler that receives the status messages.
	 * @param amount
	 *            Amount of transaction.
	 * @param transactionType
	 *            type of transaction.
	 * @param reference
	 *            Payment Reference ID.
	 * @param customer
	 *            details of customer and merchant.
	 * @param customerId
	 *            ID of customer.
	 * @param cashbackAmount
	 *            cash back amount.
	 * @param emiDetails
	 *            EMI details.
	 */
	public CardPaymentController(final Context context, int mode,
			final String address, Handler handler, String amount,
			String transactionType, String reference,
			CustomerDetailsVO customer, String customerId,
			String cashbackAmount, AcquirerEmiDetailsVO emiDetails) {
		// Every argument is stored before the thread below starts; Thread.start makes these writes
		// visible to the connect thread and to whatever it triggers.
		this.context = context;
		this.mode = mode;
		this.address = address;
		this.handler = handler;
		this.amount = amount;
		this.transactionType = transactionType;
		this.reference = reference;
		this.customer = customer;
		this.customerId = customerId;
		this.cashbackAmount = cashbackAmount;
		this.emiDetails = emiDetails;
		// The address doubles as the lock object used by ensureConnected.
		this.lockObject = address;
		session = new SessionStore(context);

		// Connecting runs on its own thread so the constructor returns at once; an exception that
		// escapes connectDevice, such as one from init, is reported as -1 after disconnecting.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					connectDevice(
							context,
							BLUETOOTH_DRIVER_CLASS,
							new BlueToothV100ConnParams(address),
							new ConnectionListener(handler));
				} catch (Exception e) {
					disconnectDevice();
					handler.sendMessage(Message.obtain(handler, -1,
							"Bluetooth Connection Failed"));
				}
			}
		}).start();
	}

	/**
	 * Constructor for an EMI transaction with a payment option code. Updates
	 * the member variables and connects the card reader on a new thread.
	 * 
	 * @param context
	 *            Android activity context.
	 * @param mode
	 *            Mode of Transaction.
	 * @param address
	 *            Bluetooth address of Card-Reader.
	 * @param handler
	 *            Handler that receives the status messages.
	 * @param amount
	 *            Amount of transaction.
	 * @param transactionType
	 *            type of transaction.
	 * @param reference
	 *            Payment Reference ID.
	 * @param customer
	 *            details of customer and merchant.
	 * @param customerId
	 *            ID of customer.
	 * @param cashbackAmount
	 *            cash back amount.
	 * @param paymentoptioncode
	 *            EMI payment option code.
	 * @param emiOption
	 */
	public CardPaymentController(final Context context, int mode,
			final String address, Handler handler, String amount,
			String transactionType, String reference, CustomerDetailsVO customer,
			String customerId, String cashbackAmount,
			String paymentoptioncode, boolean emiOption) {
		this.context = context;
		this.mode = mode;
		this.address = address;
		this.handler = handler;
		this.amount = amount;
		this.transactionType = transactionType;
		this.reference = reference;
		this.customer = customer;
		this.customerId = customerId;
		this.cashbackAmount = cashbackAmount;
		this.lockObject = address;

		// Builds its own EMI details holding only the option code; Long.parseLong throws
		// NumberFormatException from the constructor for a null or non-numeric code, before any
		// connection is tried.
		emiDetails = new AcquirerEmiDetailsVO();
		emiDetails.setPaymentOptionCode(Long.parseLong(paymentoptioncode));

		session = new SessionStore(context);
		// Makes sendHostRequest use the with-option EMI path for an EMI transaction.
		emiWithOption = true;

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					connectDevice(
							context,
							BLUETOOTH_DRIVER_CLASS,
							new BlueToothV100ConnParams(address),
							new ConnectionListener(handler));
				} catch (Exception e) {
					disconnectDevice();
					handler.sendMessage(Message.obtain(handler, -1,
							"Bluetooth Connection Failed"));
				}
			}
		}).start();
	}

	/**
	 * Only connects: amount, transaction type, reference and customer stay null and mode keeps its
	 * default of 1, so this instance carries no payment data of its own.
	 */
	public CardPaymentController(final Context context, final String address,
			Handler handler) {
		this.context = context;
		this.address = address;
		this.session = new SessionStore(context);

		this.handler = handler;

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					connectDevice(
							context,
							BLUETOOTH_DRIVER_CLASS,
							new BlueToothV100ConnParams(
									CardPaymentController.this.address),
							new ConnectionListener(handler));
				} catch (Exception e) {
					disconnectDevice();
					CardPaymentController.this.handler.sendMessage(Message
							.obtain(CardPaymentController.this.handler, -1,
									"Bluetooth Connection Failed"));
				}
			}
		}).start();
	}

	/**
	 * Constructor for a transaction without EMI details and without cash
	 * back. Updates the member variables and connects the card reader on a
	 * new thread.
	 * 
	 * @param context
	 *            Android activity context.
	 * @param address
	 *            Bluetooth address of Card-Reader.
	 * @param handler
	 *            Handler that receives the status messages.
	 * @param amount
	 *            Amount of transaction.
	 * @param transactionType
	 *            type of transaction.
	 * @param reference
	 *            Payment Reference ID.
	 * @param customer
	 *            details of customer and merchant.
	 * @param customerId
	 *            ID of customer.
	 * @param cashbackAmount
	 *            not used, the cash back amount is left empty.
	 */
	public CardPaymentController(final Context context, String address,
			Handler handler, String amount, String transactionType,
			String reference, CustomerDetailsVO customer, String customerId,
			String cashbackAmount) {
		// mode is not assigned here and keeps its default of 1.
		this.context = context;
		this.address = address;
		this.lockObject = this.address;
		this.handler = handler;
		this.amount = amount;
		this.transactionType = transactionType;
		this.reference = reference; // payment reference id
		this.customer = customer;
		this.customerId = customerId;
		// The cashbackAmount argument is ignored and cash back stays null, so the chip path passes
		// 0 as cash back even for a sale with cash back.
		this.cashbackAmount = null;
		session = new SessionStore(context);

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					connectDevice(
							context,
							BLUETOOTH_DRIVER_CLASS,
							new BlueToothV100ConnParams(
									CardPaymentController.this.address),
							new ConnectionListener(handler));
				} catch (Exception e) {
					disconnectDevice();
					CardPaymentController.this.handler.sendMessage(Message
							.obtain(CardPaymentController.this.handler, -1,
									"Bluetooth Connection Failed"));
				}
			}
		}).start();
	}

	/**
	 * Connects the card reader and starts the device monitor.
	 * 
	 * @param context
	 * @param className
	 * @param connParams
	 * @param connListener
	 */
	private void connectDevice(Context context, String className,
			BlueToothV100ConnParams connParams,
			DeviceEventListener<ConnectionCloseEvent> connListener) {
		// init must run before connect; it hands the driver class, the Bluetooth parameters and
		// the close listener to the shared manager.
		deviceManager.init(context, className, connParams, connListener);
		this.connParams = connParams;
		try {
			if (deviceManager != null) {
				deviceManager.connect();
				// Attaches the parameters to the device so getConnParams can later read the
				// connection type back during PIN entry.
				deviceManager.getDevice().setBundle(this.connParams);
				// The -2 progress message goes out before the monitor thread starts, so the
				// Handler sees the connection first.
				handler.sendMessage(Message.obtain(handler, -2,
						"Bluetooth Connected."));
				// start monitoring for device status and functionality.
				startDeviceMonitor();
			} else {
				disconnectDevice();
				handler.sendMessage(Message
						.obtain(handler, 1008,
								"Card reader bluetooth not connected or not in range/switched off."));
			}

		} catch (Exception ex) {
			disconnectDevice();
			// An out-of-line device gets the reachability code 1008; any other failure gets the
			// generic -1 text.
			if (ex instanceof DeviceOutofLineException)
				handler.sendMessage(Message.obtain(handler, 1008,
						"Card reader bluetooth not connected or not in range/switched off."));
			else
				handler.sendMessage(Message.obtain(handler, -1,
						"Oops! Something went wrong. Please try again."));
		}
	}

	/**
	 * Throws DeviceOutofLineException when no manager or device exists; openCardReader calls it
	 * before touching any module.
	 */
	private void ensureConnected() {
		synchronized (this.lockObject) {
			if (deviceManager == null || deviceManager.getDevice() == null) {
				throw new DeviceOutofLineException(
						"Unable to connect the equipment!");
			}
		}
	}

	/**
	 * Starts a new DeviceMonitorTask on a new thread.
	 * 
	 * @throws Exception
	 */
	private void startDeviceMonitor() throws Exception {
		// The monitor receives this controller and runs in parallel with whatever the caller does
		// next.
		new Thread(new DeviceMonitorTask(this)).start();
	}

	/**
	 * Starts the transaction flow. Reads the terminal id, checks the key and
	 * the battery and opens the card reader. Without a DUKPT key the AID
	 * configurations are loaded first.
	 */
	protected final void startTransaction() {
		// A device that does not report itself alive ends the flow with "Device connection
		// refused".
		if (deviceManager.getDevice().isAlive()) {
			DeviceInfo deviceInfo = deviceManager.getDevice().getDeviceInfo();
			// The serial number becomes the terminal id used in host requests and session status
			// entries; a null serial ends the flow.
			terminalId = deviceInfo.getSN();
			if (terminalId == null) {
				disconnectDevice();
				handler.sendMessage(Message
						.obtain(handler, -1,
								"Card reader is not in working condition. Please contact support team."));
			} else {
				// "#.00" prints two decimals and no leading zero below one, so 1500 becomes
				// 1500.00 and 0.5 becomes .50.
				DecimalFormat df = new DecimalFormat("#.00");
				BigDecimal transactionAmount = new BigDecimal(amount);
				BigDecimal displayAmount = new BigDecimal(amount);
				// Only the displayed amount includes cash back; transactionAmount stays the base
				// amount passed on to startEmv. Example: amount 500 with cash back 100 shows INR
				// 600.00 while 500 goes to the reader.
				if ("Sale with cash back".equalsIgnoreCase(transactionType)) {
					if (cashbackAmount != null && !cashbackAmount.isEmpty()
							&& !cashbackAmount.equals("null")) {
						displayAmount = displayAmount.add(new BigDecimal(
								cashbackAmount));
					}
				}
				// With a DUKPT key present the reader is opened directly; otherwise the EMV AID
				// configurations are loaded first and TransactionThread takes over.
				if (deviceInfo.isDUKPTkeyLoaded()) {
					// The battery reading is parsed as an integer and must exceed 5; a missing
					// reading or a value of 5 or less stops with the low battery warning, and a
					// non-numeric reading throws NumberFormatException out of this method.
					if (deviceManager.getDevice().getBatteryInfo() != null
							&& new BigInteger(deviceManager.getDevice()
									.getBatteryInfo().getElectricBattery())
									.intValue() > 5) {
						handler.sendMessage(Message.obtain(handler,
								-2, "Transaction Initiated"));
						try {
							// Swipe and chip are both accepted for 60 seconds, with the display
							// amount in INR on the reader's prompt.
							openCardReader(
									new OpenCardType[] {
											OpenCardType.SWIPER,
											OpenCardType.ICCARD },
									"INR " + df.format(displayAmount)
											+ "\n\nPlease Insert/Swipe",
									transactionAmount, 60L, TimeUnit.SECONDS,
									CardRule.UN_ALLOW_LOWER);
						} catch (Exception ex) {
							// Timeouts arrive either as ProcessTimeoutException or as a
							// DeviceRTException whose message contains "timeout", and both give
							// the same no-card text. A DeviceRTException carrying "Please Swipe
							// the card again." passes its own message through, so openCardReader's
							// swipe failure text reaches the Handler.
							if (ex instanceof ProcessTimeoutException) {
								disconnectDevice();
								handler.sendMessage(Message.obtain(handler, -1,
										"No Card is Swiped / Inserted. Please try again."));
							} else if (ex instanceof DeviceRTException) {
								if (ex.getMessage().contains("timeout")) {
									disconnectDevice();
									handler.sendMessage(Message
											.obtain(handler,
													-1,
													"No Card is Swiped / Inserted. Please try again."));
								} else {
									disconnectDevice();
									if (ex
											.getMessage()
											.contains(
													"Please Swipe the card again."))
										handler.sendMessage(Message.obtain(
												handler, -1, ex.getMessage()));
									else
										handler.sendMessage(Message
												.obtain(handler,
														-1,
														"Oops! Something went wrong. Please try again."));
								}
							} else if (ex instanceof DeviceOutofLineException) {
								disconnectDevice();
								handler.sendMessage(Message
										.obtain(handler, -1,
												"Oops! Something went wrong. Please try again."));
							} else {
								disconnectDevice();
								handler.sendMessage(Message
										.obtain(handler, -1,
												"Oops! Something went wrong. Please try again."));
							}
						}
					} else {
						disconnectDevice();
						handler.sendMessage(Message.obtain(handler, -1,
								"Warning! Card reader battery is low."));
					}
				} else {
					// Twenty-five configurations are added in order: AIDs 1 to 10, AIDs 4 to 10
					// again with their _ALT limit arrays, AIDs 11 to 16, then AIDs 17 and 18 with
					// risk management data. The last argument groups them: 0x04 for AIDs 1 to 3,
					// 0x20 for 4 to 10, 0x88 for 11 to 16 and 0x08 for 17 and 18. The first
					// rejected entry throws and skips the rest.
					try {
						// aid profile
						addAidConfig(AidData.AID_1, 0, AidData.APP_VERSION_1,
								AidData.TAC_DEFAULT_1, AidData.TAC_ONLINE_1,
								AidData.TAC_DENIAL_1, AidData.FLOOR_LIMIT_1,
								AidData.THRESHOLD_1, 0, 0,
								AidData.DEFAULT_DDOL_1, 0x01,
								AidData.EC_TRANS_LIMIT_1,
								AidData.NCICC_OFFLINE_FLOOR_LIMIT_1,
								AidData.NCICC_TRANS_LIMIT_1,
								AidData.NCICC_CVM_LIMIT_1, 0x04);
						addAidConfig(AidData.AID_2, 0, AidData.APP_VERSION_2,
								AidData.TAC_DEFAULT_2, AidData.TAC_ONLINE_2,
								AidData.TAC_DENIAL_2, AidData.FLOOR_LIMIT_2,
								AidData.THRESHOLD_2, 0, 0,
								AidData.DEFAULT_DDOL_2, 0x01,
								AidData.EC_TRANS_LIMIT_2,
								AidData.NCICC_OFFLINE_FLOOR_LIMIT_2,
								AidData.NCICC_TRANS_LIMIT_2,
								AidData.NCICC_CVM_LIMIT_2, 0x04);
						addAidConfig(AidData.AID_3, 0, AidData.APP_VERSION_3,
								AidData.TAC_DEFAULT_3, AidData.TAC_ONLINE_3,
								AidData.TAC_DENIAL_3, AidData.FLOOR_LIMIT_3,
								AidData.THRESHOLD_3, 0, 0,
								AidData.DEFAULT_DDOL_3, 0x01,
								AidData.EC_TRANS_LIMIT_3,
								AidData.NCICC_OFFLINE_FLOOR_LIMIT_3,
								AidData.NCICC_TRANS_LIMIT_3,
								AidData.NCICC_CVM_LIMIT_3, 0x04);
						addAidConfig(AidData.AID_4, 0, AidData.APP_VERSION_4,
								AidData.TAC_DEFAULT_4, AidData.TAC_ONLINE_4,
								AidData.TAC_DENIAL_4, AidData.FLOOR_LIMIT_4,
								AidData.THRESHOLD_4, 0, 0,
								AidData.DEFAULT_DDOL_4, 0x01,
								AidData.EC_TRANS_LIMIT_4,
								AidData.NCICC_OFFLINE_FLOOR_LIMIT_4,
								AidData.NCICC_TRANS_LIMIT_4,
								AidData.NCICC_CVM_LIMIT_4, 0x20);
						addAidConfig(AidData.AID_5, 0, AidData.APP_VERSION_5,
								AidData.TAC_DEFAULT_5, AidData.TAC_ONLINE_5,
								AidData.TAC_DENIAL_5, AidData.FLOOR_LIMIT_5,
								AidData.THRESHOLD_5, 0, 0,
								AidData.DEFAULT_DDOL_5, 0x01,
								AidData.EC_TRANS_LIMIT_5,
								AidData.NCICC_OFFLINE_FLOOR_LIMIT_5,
								AidData.NCICC_TRANS_LIMIT_5,
								AidData.NCICC_CVM_LIMIT_5, 0x20);
						addAidConfig(AidData.AID_6, 0, AidData.APP_VERSION_6,
								AidData.TAC_DEFAULT_6, AidData.TAC_ONLINE_6,
								AidData.TAC_DENIAL_6, AidData.FLOOR_LIMIT_6,
								AidData.THRESHOLD_6, 0, 0,
								AidData.DEFAULT_DDOL_6, 0x01,
								AidData.EC_TRANS_LIMIT_6,
								AidData.NCICC_OFFLINE_FLOOR_LIMIT_6,
								AidData.NCICC_TRANS_LIMIT_6,
								AidData.NCICC_CVM_LIMIT_6, 0x20);
						addAidConfig(AidData.AID_7, 0, AidData.APP_VERSION_7,
								AidData.TAC_DEFAULT_7, AidData.TAC_ONLINE_7,
								AidData.TAC_DENIAL_7, AidData.FLOOR_LIMIT_7,
								AidData.THRESHOLD_7, 0, 0,
								AidData.DEFAULT_DDOL_7, 0x01,
								AidData.EC_TRANS_LIMIT_7,
								AidData.NCICC_OFFLINE_FLOOR_LIMIT_7,
								AidData.NCICC_TRANS_LIMIT_7,
								AidData.NCICC_CVM_LIMIT_7, 0x20);
						addAidConfig(AidData.AID_8, 0, AidData.APP_VERSION_8,
								AidData.TAC_DEFAULT_8, AidData.TAC_ONLINE_8,
								AidData.TAC_DENIAL_8, AidData.FLOOR_LIMIT_8,
								AidData.THRESHOLD_8, 0, 0,
								AidData.DEFAULT_DDOL_8, 0x01,
								AidData.EC_TRANS_LIMIT_8,
								AidData.NCICC_OFFLINE_FLOOR_LIMIT_8,
								AidData.NCICC_TRANS_LIMIT_8,
								AidData.NCICC_CVM_LIMIT_8, 0x20);
						addAidConfig(AidData.AID_9, 0, AidData.APP_VERSION_9,
								AidData.TAC_DEFAULT_9, AidData.TAC_ONLINE_9,
								AidData.TAC_DENIAL_9, AidData.FLOOR_LIMIT_9,
								AidData.THRESHOLD_9, 0, 0,
								AidData.DEFAULT_DDOL_9, 0x01,
								AidData.EC_TRANS_LIMIT_9,
								AidData.NCICC_OFFLINE_FLOOR_LIMIT_9,
								AidData.NCICC_TRANS_LIMIT_9,
								AidData.NCICC_CVM_LIMIT_9, 0x20);
						addAidConfig(AidData.AID_10, 0, AidData.APP_VERSION_10,
								AidData.TAC_DEFAULT_10, AidData.TAC_ONLINE_10,
								AidData.TAC_DENIAL_10, AidData.FLOOR_LIMIT_10,
								AidData.THRESHOLD_10, 0, 0,
								AidData.DEFAULT_DDOL_10, 0x01,
								AidData.EC_TRANS_LIMIT_10,
								AidData.NCICC_OFFLINE_FLOOR_LIMIT_10,
								AidData.NCICC_TRANS_LIMIT_10,
								AidData.NCICC_CVM_LIMIT_10, 0x20);
						addAidConfig(AidData.AID_4, 0, AidData.APP_VERSION_4,
								AidData.TAC_DEFAULT_4, AidData.TAC_ONLINE_4,
								AidData.TAC_DENIAL_4, AidData.FLOOR_LIMIT_4,
								AidData.THRESHOLD_4, 0, 0,
								AidData.DEFAULT_DDOL_4, 0x01,
								AidData.EC_TRANS_LIMIT_4,
								AidData.NCICC_OFFLINE_FLOOR_LIMIT_4_ALT,
								AidData.NCICC_TRANS_LIMIT_4_ALT,
								AidData.NCICC_CVM_LIMIT_4_ALT, 0x20);
						addAidConfig(AidData.AID_5, 0, AidData.APP_VERSION_5,
								AidData.TAC_DEFAULT_5, AidData.TAC_ONLINE_5,
								AidData.TAC_DENIAL_5, AidData.FLOOR_LIMIT_5,
								AidData.THRESHOLD_5, 0, 0,
								AidData.DEFAULT_DDOL_5, 0x01,
								AidData.EC_TRANS_LIMIT_5,
								AidData.NCICC_OFFLINE_FLOOR_LIMIT_5_ALT,
								AidData.NCICC_TRANS_LIMIT_5_ALT,
								AidData.NCICC_CVM_LIMIT_5_ALT, 0x20);
						addAidConfig(AidData.AID_6, 0, AidData.APP_VERSION_6,
								AidData.TAC_DEFAULT_6, AidData.TAC_ONLINE_6,
								AidData.TAC_DENIAL_6, AidData.FLOOR_LIMIT_6,
								AidData.THRESHOLD_6, 0, 0,
								AidData.DEFAULT_DDOL_6, 0x01,
								AidData.EC_TRANS_LIMIT_6,
								AidData.NCICC_OFFLINE_FLOOR_LIMIT_6_ALT,
								AidData.NCICC_TRANS_LIMIT_6_ALT,
								AidData.NCICC_CVM_LIMIT_6_ALT, 0x20);
						addAidConfig(AidData.AID_7, 0, AidData.APP_VERSION_7,
								AidData.TAC_DEFAULT_7, AidData.TAC_ONLINE_7,
								AidData.TAC_DENIAL_7, AidData.FLOOR_LIMIT_7,
								AidData.THRESHOLD_7, 0, 0,
								AidData.DEFAULT_DDOL_7, 0x01,
								AidData.EC_TRANS_LIMIT_7,
								AidData.NCICC_OFFLINE_FLOOR_LIMIT_7_ALT,
								AidData.NCICC_TRANS_LIMIT_7_ALT,
								AidData.NCICC_CVM_LIMIT_7_ALT, 0x20);
						addAidConfig(AidData.AID_8, 0, AidData.APP_VERSION_8,
								AidData.TAC_DEFAULT_8, AidData.TAC_ONLINE_8,
								AidData.TAC_DENIAL_8, AidData.FLOOR_LIMIT_8,
								AidData.THRESHOLD_8, 0, 0,
								AidData.DEFAULT_DDOL_8, 0x01,
								AidData.EC_TRANS_LIMIT_8,
								AidData.NCICC_OFFLINE_FLOOR_LIMIT_8_ALT,
								AidData.NCICC_TRANS_LIMIT_8_ALT,
								AidData.NCICC_CVM_LIMIT_8_ALT, 0x20);
						addAidConfig(AidData.AID_9, 0, AidData.APP_VERSION_9,
								AidData.TAC_DEFAULT_9, AidData.TAC_ONLINE_9,
								AidData.TAC_DENIAL_9, AidData.FLOOR_LIMIT_9,
								AidData.THRESHOLD_9, 0, 0,
								AidData.DEFAULT_DDOL_9, 0x01,
								AidData.EC_TRANS_LIMIT_9,
								AidData.NCICC_OFFLINE_FLOOR_LIMIT_9_ALT,
								AidData.NCICC_TRANS_LIMIT_9_ALT,
								AidData.NCICC_CVM_LIMIT_9_ALT, 0x20);
						addAidConfig(AidData.AID_10, 0, AidData.APP_VERSION_10,
								AidData.TAC_DEFAULT_10, AidData.TAC_ONLINE_10,
								AidData.TAC_DENIAL_10, AidData.FLOOR_LIMIT_10,
								AidData.THRESHOLD_10, 0, 0,
								AidData.DEFAULT_DDOL_10, 0x01,
								AidData.EC_TRANS_LIMIT_10,
								AidData.NCICC_OFFLINE_FLOOR_LIMIT_10_ALT,
								AidData.NCICC_TRANS_LIMIT_10_ALT,
								AidData.NCICC_CVM_LIMIT_10_ALT, 0x20);
						addAidConfig(AidData.AID_11, 0, AidData.APP_VERSION_11,
								AidData.TAC_DEFAULT_11, AidData.TAC_ONLINE_11,
								AidData.TAC_DENIAL_11, AidData.FLOOR_LIMIT_11,
								AidData.THRESHOLD_11, 0, 0,
								AidData.DEFAULT_DDOL_11, 0x01,
								AidData.EC_TRANS_LIMIT_11,
								AidData.NCICC_OFFLINE_FLOOR_LIMIT_11,
								AidData.NCICC_TRANS_LIMIT_11,
								AidData.NCICC_CVM_LIMIT_11, 0x88);
						addAidConfig(AidData.AID_12, 0, AidData.APP_VERSION_12,
								AidData.TAC_DEFAULT_12, AidData.TAC_ONLINE_12,
								AidData.TAC_DENIAL_12, AidData.FLOOR_LIMIT_12,
								AidData.THRESHOLD_12, 0, 0,
								AidData.DEFAULT_DDOL_12, 0x01,
								AidData.EC_TRANS_LIMIT_12,
								AidData.NCICC_OFFLINE_FLOOR_LIMIT_12,
								AidData.NCICC_TRANS_LIMIT_12,
								AidData.NCICC_CVM_LIMIT_12, 0x88);
						addAidConfig(AidData.AID_13, 0, AidData.APP_VERSION_13,
								AidData.TAC_DEFAULT_13, AidData.TAC_ONLINE_13,
								AidData.TAC_DENIAL_13, AidData.FLOOR_LIMIT_13,
								AidData.THRESHOLD_13, 0, 0,
								AidData.DEFAULT_DDOL_13, 0x01,
								AidData.EC_TRANS_LIMIT_13,
								AidData.NCICC_OFFLINE_FLOOR_LIMIT_13,
								AidData.NCICC_TRANS_LIMIT_13,
								AidData.NCICC_CVM_LIMIT_13, 0x88);
						addAidConfig(AidData.AID_14, 0, AidData.APP_VERSION_14,
								AidData.TAC_DEFAULT_14, AidData.TAC_ONLINE_14,
								AidData.TAC_DENIAL_14, AidData.FLOOR_LIMIT_14,
								AidData.THRESHOLD_14, 0, 0,
								AidData.DEFAULT_DDOL_14, 0x01,
								AidData.EC_TRANS_LIMIT_14,
								AidData.NCICC_OFFLINE_FLOOR_LIMIT_14,
								AidData.NCICC_TRANS_LIMIT_14,
								AidData.NCICC_CVM_LIMIT_14, 0x88);
						addAidConfig(AidData.AID_15, 0, AidData.APP_VERSION_15,
								AidData.TAC_DEFAULT_15, AidData.TAC_ONLINE_15,
								AidData.TAC_DENIAL_15, AidData.FLOOR_LIMIT_15,
								AidData.THRESHOLD_15, 0, 0,
								AidData.DEFAULT_DDOL_15, 0x01,
								AidData.EC_TRANS_LIMIT_15,
								AidData.NCICC_OFFLINE_FLOOR_LIMIT_15,
								AidData.NCICC_TRANS_LIMIT_15,
								AidData.NCICC_CVM_LIMIT_15, 0x88);
						addAidConfig(AidData.AID_16, 0, AidData.APP_VERSION_16,
								AidData.TAC_DEFAULT_16, AidData.TAC_ONLINE_16,
								AidData.TAC_DENIAL_16, AidData.FLOOR_LIMIT_16,
								AidData.THRESHOLD_16, 0, 0,
								AidData.DEFAULT_DDOL_16, 0x01,
								AidData.EC_TRANS_LIMIT_16,
								AidData.NCICC_OFFLINE_FLOOR_LIMIT_16,
								AidData.NCICC_TRANS_LIMIT_16,
								AidData.NCICC_CVM_LIMIT_16, 0x88);

						// Only these two calls use the overload that also sets risk management
						// data.
						addAidConfig(AidData.AID_17, 0, AidData.APP_VERSION_17,
								AidData.TAC_DEFAULT_17, AidData.TAC_ONLINE_17,
								AidData.TAC_DENIAL_17, AidData.FLOOR_LIMIT_17,
								AidData.THRESHOLD_17, 0, 0,
								AidData.DEFAULT_DDOL_17, 0x01,
								AidData.EC_TRANS_LIMIT_17,
								AidData.NCICC_OFFLINE_FLOOR_LIMIT_17,
								AidData.NCICC_TRANS_LIMIT_17,
								AidData.NCICC_CVM_LIMIT_17, 0x08,
								AidData.RISK_MANAGEMENT_DATA_17);
						addAidConfig(AidData.AID_18, 0, AidData.APP_VERSION_18,
								AidData.TAC_DEFAULT_18, AidData.TAC_ONLINE_18,
								AidData.TAC_DENIAL_18, AidData.FLOOR_LIMIT_18,
								AidData.THRESHOLD_18, 0, 0,
								AidData.DEFAULT_DDOL_18, 0x01,
								AidData.EC_TRANS_LIMIT_18,
								AidData.NCICC_OFFLINE_FLOOR_LIMIT_18,
								AidData.NCICC_TRANS_LIMIT_18,
								AidData.NCICC_CVM_LIMIT_18, 0x08,
								AidData.RISK_MANAGEMENT_DATA_18);

						// transaction thread.
						new Thread(new TransactionThread(this)).start();
					} catch (Exception e) {
						// A rejected AID stores FAIL for this terminal id in the session before
						// the message, which carries the exception text such as the software
						// update failure.
						disconnectDevice();
						session.saveStatus(terminalId, "FAIL");
						session.save();
						handler.sendMessage(Message.obtain(handler, -1,
								e.getMessage()));
					}
				}
			}
		} else {
			disconnectDevice();
			handler.sendMessage(Message
					.obtain(handler, -1, "Device connection refused"));
		}

	}

	/**
	 * Opens the given readers and blocks until CardReadListener reports, then dispatches on the
	 * single reader that fired: a swipe goes on to readSwiper and processSwipe, a chip card
	 * configures the EMV module and starts the EMV process whose results arrive at EmvListener.
	 * Errors surface as exceptions for the caller to turn into messages, while a user cancel or an
	 * empty reader list ends through cancelTransaction.
	 */
	private void openCardReader(OpenCardType[] cardTypes, String message,
			BigDecimal amount, long timeout, TimeUnit timeunit, CardRule cardRule)
			throws Exception {
		ensureConnected();
		CardReader cardreader = ((CardReader) deviceManager.getDevice()
				.getStandardModule(ModuleType.COMMON_CARDREADER));
		if (cardreader == null) {
			throw new DeviceRTException(1003,
					"Card not supported");
		}
		CardReadListener<OpenCardReaderEvent> listener = new CardReadListener<OpenCardReaderEvent>();
		// The listener is handed to the reader and then waited on, so this method holds its thread
		// until the read reports.
		cardreader.openCardReader(cardTypes, timeout, timeunit, message, cardRule,
				listener);
		try {
			// On interrupt the read and the transaction are cancelled; the finally block clears
			// the reader screen on every path.
			listener.await();
		} catch (InterruptedException ex) {
			cardreader.cancelCardRead();
			cancelTransaction();
		} finally {
			clearLcd();
		}
		// 1003 becomes the code when the event failed without a runtime exception of its own; a
		// null return means the user cancelled.
		OpenCardReaderEvent openCardReaderEvent = checkEventSuccess(
				listener.event, 1003);
		if (openCardReaderEvent == null) {
			cancelTransaction();
			return;
		}
		ModuleType[] cardReaders = openCardReaderEvent.getOpenedCardReaders();
		if ((cardReaders == null) || (cardReaders.length <= 0)) {
			cancelTransaction();
			return;
		}
		// More than one opened reader is raised as an error, since the branches below each handle
		// one kind of card.
		if (cardReaders.length > 1) {
			throw new DeviceRTException(1003,
					"Should return only one type of cardread action!but is "
							+ cardReaders.length);
		}
		// A failed swipe and a non-successful read both raise "Please Swipe the card again.", the
		// text that startTransaction and startSwipeOnly pass to the Handler unchanged.
		if (cardReaders[0].equals(ModuleType.COMMON_SWIPER)) {
			// magnetic card
			if (openCardReaderEvent.getCardResultType() == CardResultType.SWIPE_CARD_FAILED) {
				throw new DeviceRTException(1003,
						"Please Swipe the card again.");// swipe failed
			}
			SwipResult swipRslt = readSwiper(0);
			if (swipRslt.getRsltType() != SwipResultType.SUCCESS) {
				throw new DeviceRTException(1003,
						"Please Swipe the card again."
								+ swipRslt.getRsltType());
			}
			processSwipe(swipRslt, amount);
		} else if (cardReaders[0].equals(ModuleType.COMMON_ICCARD)) {
			// emv card
			EmvModule emv = (EmvModule) deviceManager.getDevice()
					.getStandardModule(ModuleType.COMMON_EMV);

			// Online PIN for the chip path: working key index 3 under DUKPT management, padded
			// with ten 0x46 bytes, at most 6 digits and a 30 second timeout.
			OnlinePinConfig onlinePinConfig = new OnlinePinConfig();// pin config
			onlinePinConfig.setWorkingKey(new WorkingKey(3));
			onlinePinConfig.setPinManageType(PinManageType.DUKPT);

			onlinePinConfig.setPinPadding(new byte[] { 0x46, 0x46, 0x46, 0x46,
					0x46, 0x46, 0x46, 0x46, 0x46, 0x46 });
			onlinePinConfig.setDisplayContent("Please enter the PIN");
			onlinePinConfig.setTimeout(30);
			onlinePinConfig.setInputMaxLen(6);
			onlinePinConfig.setEnterEnabled(true);
			emv.setOnlinePinConfig(onlinePinConfig);

			// The plain tag list equals the thirteen TRANSACTION_TAGS in the same order followed
			// by 5A; the cipher tag list starts with those same fourteen tags and continues with
			// more. Both go to the EMV module with key index 2.
			PBOCEncryConfig pbocEncryConfig = new PBOCEncryConfig();// encrypt config
			pbocEncryConfig
					.setCipherTag("5F204f5F249F169F219A9F029F039F349F129F065F309F4E5A579F10828E5F259F079F0D9F0E9F0F9F269F279F369C9F339F379F399F40959B845F2A5F349F099F1A9F1E9F355F28509F088A9F4CDF31DF75DF76DF36");
			pbocEncryConfig
					.setPlainTag("5F204f5F249F169F219A9F029F039F349F129F065F309F4E5A");
			pbocEncryConfig.setEncryptAlgorithm("BY_MCP_MODEL"); // encrypted
																	// algorithm
			pbocEncryConfig.setKeyIndex(2); // key index
			emv.setPBOCEncryConfig(pbocEncryConfig);

			// The EMV controller reports back through EmvListener, an inner class that reads and
			// writes this controller's fields.
			EmvTransController emvController = emv
					.getEmvTransController(new EmvListener());

			// The transaction type selects the startEmv arguments; any other type, EMI included,
			// uses the default pair 0 and 1. A null cash back becomes 0 for a sale with cash back.
			if ("Sale with cash back".equalsIgnoreCase(transactionType))
				// sale with cash back
				emvController.startEmv(0, 4, amount, new BigDecimal(
						cashbackAmount == null ? "0" : cashbackAmount), false);
			else if ("Cash @ POS".equalsIgnoreCase(transactionType))
				emvController.startEmv(1, 3, amount, false);
			else if ("Pre Auth".equalsIgnoreCase(transactionType))
				emvController.startEmv(0, 12, amount, false);
			else
				emvController.startEmv(0, 1, amount, false);
		}
	}

	/**
	 * Opens the card reader for swiping only; used when a chip card falls
	 * back to the magnetic stripe.
	 */
	public final void startSwipeOnly() {
		// swipe only
		DecimalFormat df = new DecimalFormat("#.00");
		// Same amount handling as startTransaction, but only the swiper is opened; onFallback
		// calls this after a chip read falls back.
		BigDecimal transactionAmount = new BigDecimal(amount);
		BigDecimal displayAmount = new BigDecimal(amount);
		if ("Sale with cash back".equalsIgnoreCase(transactionType)) {
			if (cashbackAmount != null && !cashbackAmount.isEmpty()
					&& !cashbackAmount.equals("null")) {
				displayAmount = displayAmount.add(new BigDecimal(cashbackAmount));
			}
		}

		try {
			openCardReader(new OpenCardType[] { OpenCardType.SWIPER }, "INR "
					+ df.format(displayAmount) + "\n\nPlease Swipe the card",
					transactionAmount, 60L, TimeUnit.SECONDS, CardRule.UN_ALLOW_LOWER);
		} catch (Exception ex) {
			// Errors map to the same texts as in startTransaction, and every branch disconnects
			// the reader.
			if (ex instanceof ProcessTimeoutException) {
				disconnectDevice();
				handler.sendMessage(Message.obtain(handler, -1,
						"No Card is Swiped / Inserted. Please try again."));
			} else if (ex instanceof DeviceRTException) {
				if (ex.getMessage().contains("timeout")) {
					disconnectDevice();
					handler.sendMessage(Message.obtain(handler, -1,
							"No Card is Swiped / Inserted. Please try again."));
				} else if (ex.getMessage().contains(
						"Please Swipe the card again.")) {
					handler.sendMessage(Message.obtain(handler, -1,
							ex.getMessage()));
					disconnectDevice();
				} else {
					handler.sendMessage(Message.obtain(handler, -1,
							"Oops! Something went wrong. Please try again."));
					disconnectDevice();
				}
			} else if (ex instanceof DeviceOutofLineException) {
				disconnectDevice();
				handler.sendMessage(Message.obtain(handler, -1,
						"Oops! Something went wrong. Please try again."));
			} else {
				disconnectDevice();
				handler.sendMessage(Message.obtain(handler, -1,
						"Oops! Something went wrong. Please try again."));
			}
		}
	}

	/**
	 * Shared ending for a user cancel or an empty reader result: disconnect, then a -1 cancel
	 * message.
	 */
	private void cancelTransaction() {
		disconnectDevice();
		handler.sendMessage(Message.obtain(handler, -1,
				"Transaction cancelled by Merchant/Customer."));
	}

	/**
	 * Returns the event when it succeeded and null when the user cancelled. Any other failure
	 * throws: a runtime exception is rethrown unchanged, a checked one is wrapped in a
	 * DeviceRTException with defaultExCode, and a failure with no exception attached gets code
	 * -100.
	 */
	private static <T extends AbstractProcessDeviceEvent> T checkEventSuccess(
			T event, int defaultExCode) {
		if (!event.isSuccess()) {
			if (event.isUserCanceled()) {
				return null;
			}
			if (event.getException() == null) {
				throw new DeviceRTException(-100, "Unknown exception!defaultExCode:"
						+ defaultExCode);
			}
			if ((event.getException() instanceof RuntimeException)) {
				throw ((RuntimeException) event.getException());
			}
			throw new DeviceRTException(defaultExCode,
					"Open card reader meet error!", event.getException());
		}
		return event;
	}

	/**
	 * A failure to reach the screen disconnects the reader instead of propagating, so callers such
	 * as the finally block in openCardReader keep going.
	 */
	public final void clearLcd() {
		try {
			LCD Lcd = (LCD) deviceManager.getDevice().getStandardModule(
					ModuleType.COMMON_LCD);
			if (Lcd != null)
				Lcd.clearScreen();
		} catch (Exception e) {
			disconnectDevice();
		}
	}

	/**
	 * Fetches the server time as long and sets the member variable.
	 * 
	 * @throws ServiceCallException
	 * 
	 */
	void fetchServerTime() throws ServiceCallException {
		// The token is looked up under the user id with "token" appended, the same key scheme used
		// by checkPinPrompt and the key requests.
		BaseVO vo = new BaseVO();
		vo.setUserId(session.getUserId(session.getUserKey()));
		vo.setToken(session.getToken(session.getUserId(session.getUserKey()) + "token"));

		String url = "https://secure.example/mpaysdk/V1.2" + SERVER_TIME_PATH;

		hostCall = PaymentServiceClient.postJson(url, vo);
		byte[] response = hostCall.execute();

		// A 200 with an empty body leaves serverTime unchanged; any other status throws with the
		// message ResponseUtil extracts from the body.
		if (hostCall.getStatusCode() == 200) { // status code - 200 means successful call

			if (response != null) {
				BaseVO responseVo = (BaseVO) JsonMapper
						.fromJson(response, new BaseVO());
				serverTime = responseVo.getServerTime();
			}

		} else {
			throw new ServiceCallException(
					ResponseUtil.getErrorMessage(response));
		}
	}

	/**
	 * Static because the manager is shared; it does nothing when no manager exists.
	 */
	public static void disconnectDevice() {
		if (deviceManager != null) {
			deviceManager.disconnect();
		}
	}

	/**
	 * The catch covers only failures to create or start the thread; errors inside OnlineFlowTask
	 * are not caught here.
	 */
	private void startOnlineFlow() {
		try {
			new Thread(new OnlineFlowTask(this)).start();
		} catch (Exception ex) {
			disconnectDevice();
			handler.sendMessage(Message.obtain(handler, -1,
					"Technical error. Please try again."));
		}
	}

	/**
	 * Shows a message on the card reader screen.
	 * 
	 * @param msg
	 */
	protected final void showLcdMessage(final String msg) {
		// Clears the screen before drawing and passes 5 as the time argument; like clearLcd it
		// disconnects on failure rather than throwing, so callers keep going.
		try {
			LCD Lcd = (LCD) deviceManager.getDevice().getStandardModule(
					ModuleType.COMMON_LCD);
			if (Lcd != null) {
				Lcd.clearScreen();
				Lcd.drawWithinTime(msg, 5);
			}
		} catch (Exception e) {
			disconnectDevice();
		}
	}

	/**
	 * Requests encrypted data for tracks one to three under working key index 1 and
	 * "BY_MCP_MODEL"; any result other than SUCCESS throws "Deal to cancel".
	 */
	private SwipResult readSwiper(int timeout) throws InterruptedException {
		Swiper swiper = (Swiper) deviceManager.getDevice().getStandardModule(
				ModuleType.COMMON_SWIPER);
		ensureConnected();
		SwipResult swipRslt = swiper.readEncryptResult(
				new SwiperReadModel[] { SwiperReadModel.READ_FIRST_TRACK,
						SwiperReadModel.READ_SECOND_TRACK,
						SwiperReadModel.READ_THIRD_TRACK },
				new WorkingKey(1),
				"BY_MCP_MODEL");
		if (swipRslt.getRsltType() != SwipResultType.SUCCESS) {
			throw new DeviceRTException(1003,
					"Deal to cancel");
		}

		return swipRslt;
	}

	private void processSwipe(final SwipResult result, final BigDecimal amount) {
		if (result != null) {

			final byte[] track1Data = result.getFirstTrackData();
			final byte[] track2Data = result.getSecondTrackData();

			// The amount passes through TransactionAmounts.padAmount; KSN and tracks are sent as
			// hex strings, and a missing track stays null rather than an empty string.
			hostRequest.setAmount(TransactionAmounts.padAmount(amount
					.toString()));
			hostRequest.setKsn(ISOUtils.hexString(result.getKsn()));
			hostRequest
					.setTrack1(track1Data == null ? null : ISOUtils
							.hexString(track1Data));
			hostRequest
					.setTrack2(track2Data == null ? null : ISOUtils
							.hexString(track2Data));
			hostRequest.setEMVTransaction(false);
			hostRequest.setTerminalId(terminalId);
			hostRequest.setServiceCode(result.getServiceCode());
			hostRequest.setCardExpireDate(result.getValidDate());
			// Cash back is set here only for a sale with cash back; Cash @ POS fills the same
			// field later in sendHostRequest.
			if ("Sale with cash back".equalsIgnoreCase(transactionType)) {
				hostRequest.setCashbackAmount(TransactionAmounts
						.padAmount(cashbackAmount));
			}
			// The masked PAN comes from the swipe result's account number.
			hostRequest.setMaskedPan(result.getAccount().getAcctNo());

			// The PIN prompt check runs on its own thread, so processSwipe returns to
			// openCardReader at once; each exception type ends the same way, disconnecting and
			// sending its message as -1.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						SwipePinAndSchemeVO vo = new SwipePinAndSchemeVO();
						vo.setMaskedPan(result.getAccount().getAcctNo());
						vo.setServiceCode(result.getServiceCode());
						vo.setTerminalId(terminalId);
						checkPinPrompt(vo, result, amount);
					} catch (ServiceCallException service) {
						disconnectDevice();
						handler.sendMessage(Message.obtain(handler, -1,
								service.getMessage()));
					} catch (IOException e) {
						disconnectDevice();
						handler.sendMessage(Message.obtain(handler, -1,
								e.getMessage()));
					} catch (MiuraException e) {
						disconnectDevice();
						handler.sendMessage(Message.obtain(handler, -1,
								e.getMessage()));
					} catch (Exception e) {
						disconnectDevice();
						handler.sendMessage(Message.obtain(handler, -1,
								e.getMessage()));
					}
				}
			}).start();

		} else { // no swipe result
			// A null swipe result reports that no card data arrived and disconnects.
			handler.sendMessage(Message.obtain(handler, -1,
					"No data received from card, Please try again."));
			disconnectDevice();
		}
	}

	/**
	 * Before host call, we need to send card details to host and receive the
	 * pin prompt flag.
	 * 
	 * @param swipePinAndSchemeVO
	 *            Swipe Details Vo.
	 * @param result
	 *            object holding all card parameters and its status.
	 * @param amount
	 *            payment amount.
	 * @throws ServiceCallException
	 * @throws IOException
	 * @throws MiuraException
	 */
	private void checkPinPrompt(SwipePinAndSchemeVO swipePinAndSchemeVO,
			final SwipResult result, BigDecimal amount) throws ServiceCallException,
			IOException, MiuraException {
		// Add user specific params (id and token) to this value object.
		swipePinAndSchemeVO.setUserId(session.getUserId(session.getUserKey()));
		// The request carries the masked PAN, service code and terminal id set by processSwipe
		// plus these session credentials.
		swipePinAndSchemeVO.setToken(session.getToken(session.getUserId(session.getUserKey())
				+ "token"));

		String url = "https://secure.example/mpaysdk/V1.2" + PIN_PROMPT_NEEDED_PATH;

		hostCall = PaymentServiceClient.postPinPromptCheck(swipePinAndSchemeVO,
				url);

		byte[] response = hostCall.execute();

		// Three outcomes: a 200 with a body is parsed; another status with a body throws with the
		// service's error text; no body throws a generic ServiceCallException, which
		// processSwipe's thread turns into a -1 message.
		if (hostCall != null && response != null && hostCall.getStatusCode() == 200) {
			swipePinScheme = new SwipePinAndSchemeVO();
			swipePinScheme = (SwipePinAndSchemeVO) JsonMapper.fromJson(
					response, swipePinScheme);
			// A true pin flag starts PIN entry on the reader; false hands the swipe to
			// PlainSwipeTask on a new thread.
			if (swipePinScheme.isPinFlag()) {
				try {
					DeviceConnParams deviceConnParams = getConnParams();
					// No device or no stored connection parameters ends here with no message sent.
					if (deviceConnParams == null)
						return;
					// PIN entry is skipped for the IM81CONNECTOR_V100 connection type and when
					// amount is null; in either case nothing further happens in this method.
					if (DeviceConnType.IM81CONNECTOR_V100 != deviceConnParams
							.getConnectType()) {
						// enter pin
						if (amount != null) {
							String acctNo = result.getAccount().getAcctHashId();

							PinEntryListener pinEntryListener = new PinEntryListener(
									this);

							// The PIN is entered against the card's account hash (USE_ACCT_HASH);
							// a null hash raises DeviceRTException 1004, caught below.
							if (acctNo == null) {
								throw new DeviceRTException(
										1004,
										"AcctHash should not be null!");
							}
							PinInput pinInput = (PinInput) CardPaymentController.deviceManager.getDevice()
									.getStandardModule(ModuleType.COMMON_PININPUT);

							// Working key index 3, at most 6 digits, padding bytes 70 (the same
							// value as 0x46 in the chip path), enter enabled and a 30 second
							// timeout; the outcome arrives at PinEntryListener, not as a return
							// value.
							pinInput
									.startStandardPinInput(new WorkingKey(3),
											((KeyConstants.KeyData) null).value,
											AccountInputType.USE_ACCT_HASH,
											acctNo,
											6,
											new byte[] { 70, 70, 70, 70, 70, 70, 70, 70, 70, 70 },
											true, "Please enter the PIN",
											30L,
											TimeUnit.SECONDS,
											pinEntryListener);
						}
					}

				} catch (Exception e) {
					// The inner try catches only failures of the disconnect or the Handler call
					// themselves, and each of its branches again disconnects and reports the
					// message.
					try {
						disconnectDevice();
						handler.sendMessage(Message.obtain(handler, -1,
								e.getMessage()));
					} catch (Exception e1) {
						if (e1 instanceof ProcessTimeoutException) {
							disconnectDevice();
							handler.sendMessage(Message.obtain(handler, -1,
									e1.getMessage()));
						} else if (e1 instanceof DeviceRTException) {
							disconnectDevice();
							handler.sendMessage(Message.obtain(handler, -1,
									e1.getMessage()));
						} else {
							disconnectDevice();
							handler.sendMessage(Message.obtain(handler, -1,
									e1.getMessage()));
						}
					}
				}

			} else { // no pinprompt
				new Thread(new PlainSwipeTask(this)).start();
			}
		} else if (hostCall != null && response != null) {
			throw new ServiceCallException(
					ResponseUtil.getErrorMessage(response));
		} else {
			throw new ServiceCallException(
					"Oops! Something went wrong. Please try again.");
		}
	}

	/**
	 * Starts the PIN entry for a swiped card.
	 * 
	 * @param result
	 * @param amount
	 * @throws Exception
	 */
	private void handlePinEntry(final SwipResult result, BigDecimal amount)
			throws Exception {
		// Same checks as the PIN branch of checkPinPrompt, delegated to startPinInput; any failure
		// disconnects and reports its message as -1 rather than propagating.
		try {
			DeviceConnParams deviceConnParams = getConnParams();
			if (deviceConnParams == null)
				return;
			if (DeviceConnType.IM81CONNECTOR_V100 != deviceConnParams
					.getConnectType()) {
				// enter pin
				if (amount != null) {
					String acctNo = result.getAccount().getAcctHashId();

					PinEntryListener pinEntryListener = new PinEntryListener(
							this);
					PinInputEvent event = startPinInput(acctNo,
							pinEntryListener);
					// startPinInput returns null after starting input, so this return is taken
					// whenever PIN entry starts; the outcome reaches PinEntryListener.
					if (event == null) {
						return;
					}
				}
			}
		} catch (Exception e) {
			disconnectDevice();
			handler.sendMessage(Message.obtain(handler, -1, e.getMessage()));
		}
	}

	/**
	 * Sends the transaction to the host and keeps the host response.
	 * 
	 * @param hostRequest
	 * @throws ServiceCallException
	 */
	void sendHostRequest(HostRequest hostRequest)
			throws ServiceCallException {
		// build the HostCall
		if ("Pre Auth".equalsIgnoreCase(transactionType))
			hostCall = PaymentServiceClient.postTransaction(context,
					hostRequest,
					"https://secure.example/mpaysdk/V1.2" + PRE_AUTH_PATH,
					transactionType, customer, customerId);
		else if ("EMI".equalsIgnoreCase(transactionType))
			if (emiWithOption)
				hostCall = PaymentServiceClient.postEmiTransaction(
						context,
						hostRequest,
						"https://secure.example/mpaysdk/V1.2"
								+ EMI_SALE_WITH_OPTION_PATH,
						transactionType, customer, customerId,
						emiDetails);
			else
				hostCall = PaymentServiceClient.postEmiTransaction(context,
						hostRequest, "https://secure.example/mpaysdk/V1.2"
								+ EMI_SALE_PATH,
						transactionType, customer, customerId,
						emiDetails);
		else {
			// Reached for every type except Pre Auth and EMI, which post above to their own paths,
			// EMI choosing the with-option path when emiWithOption is set. Here Cash @ POS also
			// gets the padded transaction amount written into the cash back field before posting
			// to the online sale path.
			if ("Cash @ POS".equalsIgnoreCase(transactionType))
				hostRequest.setCashbackAmount(TransactionAmounts
						.padAmount(amount));

			hostCall = PaymentServiceClient.postTransaction(context,
					hostRequest,
					"https://secure.example/mpaysdk/V1.2" + ONLINE_SALE_PATH,
					transactionType, customer, customerId);
		}

		byte[] response = hostCall.execute();

		// On 200 the body becomes the new hostResponse and its PIN verified flag is copied to
		// pinVerified, raising 1021 when true. Any other status clears the screen, disconnects and
		// reports the service error as -1 without throwing, leaving hostResponse holding whatever
		// it held before.
		if (hostCall.getStatusCode() == 200) { // status code - 200 means successful call

			hostResponse = new HostResponse();
			hostResponse = (HostResponse) JsonMapper.fromJson(
					response, hostResponse);
			pinVerified = hostResponse.isPinVerifiedFlag();

			if (pinVerified) {

				handler.sendMessage(Message.obtain(handler, 1021,
						"PIN Received"));
			}

		} else {
			clearLcd();
			disconnectDevice();
			handler.sendMessage(Message.obtain(handler, -1,
					ResponseUtil.getErrorMessage(response)));
		}

	}

	/**
	 * Checks the account hash and starts PIN entry with the same settings as checkPinPrompt; it
	 * returns null each time, the result going only to the listener.
	 */
	private static PinInputEvent startPinInput(String acctNo,
			DeviceEventListener<PinInputEvent> pinEntryListener)
			throws Exception {
		if (acctNo == null) {
			throw new DeviceRTException(1004,
					"AcctHash should not be null!");
		}
		PinInput pinInput = (PinInput) CardPaymentController.deviceManager.getDevice()
				.getStandardModule(ModuleType.COMMON_PININPUT);

		pinInput.startStandardPinInput(new WorkingKey(3),
				((KeyConstants.KeyData) null).value,
				AccountInputType.USE_ACCT_HASH,
				acctNo,
				6,
				new byte[] { 70, 70, 70, 70, 70, 70, 70, 70, 70, 70 },
				true, "Please enter the PIN",
				30L,
				TimeUnit.SECONDS, pinEntryListener);
		return null;
	}

	/**
	 * Reads back the parameters connectDevice attached as the device bundle; returns null when
	 * there is no device.
	 */
	private static DeviceConnParams getConnParams() {
		Device cd = deviceManager.getDevice();
		if (cd == null)
			return null;
		DeviceConnParams deviceConnParams = (DeviceConnParams) cd
				.getBundle();
		return deviceConnParams;
	}

	/**
	 * Builds the ICC data hex string: each requested tag present in the card's external package,
	 * then the masked card number under C4, the script result under DF31, KSN parts under C0 and
	 * C1 with the online PIN under C7, and getPboc_55_DATA under C2, each appended as a packed TLV
	 * in hex.
	 */
	private String buildTlvData(EmvTransInfo emvTransInfo,
			List<Integer> emvTrasactionTag) {
		TLVPackage pack = emvTransInfo.getExternalPackage();
		StringBuffer buf = new StringBuffer();
		if (pack != null) {
			for (int i = 0; i < emvTrasactionTag.size(); i++) {
				// Each tag is re-appended with its own current value before packing, and tags with
				// no value are left out, so the output keeps the TRANSACTION_TAGS order minus
				// absent tags.
				pack.append(emvTrasactionTag.get(i),
						pack.getValue(emvTrasactionTag.get(i)));
				if (pack.getValue(emvTrasactionTag.get(i)) != null)
					buf.append(ISOUtils.hexString(pack.find(
							emvTrasactionTag.get(i)).pack()));
			}
		}

		// mask card data
		int selectPANLen;
		String cardNo = emvTransInfo.getCardNo();
		// Without a card number the PAN is taken from the track 2 equivalent data as the hex
		// digits before the first D separator.
		if (cardNo == null) {
			int Dindex = ISOUtils.hexString(
					emvTransInfo.getTrack_2_eqv_data()).indexOf("D");
			cardNo = ISOUtils.hexString(emvTransInfo.getTrack_2_eqv_data())
					.substring(0, Dindex);
		}
		// An odd length gets a trailing F to make it even; a 19-digit number becomes 20
		// characters, and that F is then one of the last four kept visible.
		if (cardNo.length() % 2 == 1) {
			StringBuffer sb = new StringBuffer(cardNo);
			sb.append("F");
			cardNo = sb.toString();
		}
		selectPANLen = cardNo.length();
		try {
			int paddingCharLen;
			int maskLength;

			// Worked example with maskStart 6 and maskEnd 4: a 16-character number gives
			// maskLength 6 and paddingCharLen 12, so characters 6 to 11 become FFFFFF. A
			// 10-character number gives equal bounds and is appended unchanged; an 8-character one
			// gives paddingCharLen 4, below maskLength 6, and throws.
			maskLength = maskStart;
			paddingCharLen = selectPANLen - maskEnd;

			if (cardNo == null || cardNo.equals(""))
				cardNo = "";
			else {
				if (maskLength < 0)
					maskLength = 0;
				if (paddingCharLen > cardNo.length())
					paddingCharLen = cardNo.length();
				// This exception is caught below, so C4 is left out of the result.
				if (maskLength > paddingCharLen)
					throw new Exception(
							"End index cannot be greater than start index");
				if (paddingCharLen - maskLength != 0) {
					// masking
					final int length = selectPANLen;
					// padString holds paddingCharLen minus maskLength F characters, exactly as
					// many as the middle part it replaces.
					final String padString = ResponseUtil.repeat('F', paddingCharLen
							- maskLength);
					if (cardNo == null)
						cardNo = null;
					else {
						String str = padString != null ? padString : "";
						int pad = paddingCharLen;

						// Clamps both bounds to 0 through length and orders them so the substring
						// calls stay within the string.
						if (maskLength < 0)
							maskLength = 0;
						if (maskLength > length)
							maskLength = length;
						if (pad < 0)
							pad = 0;
						if (pad > length)
							pad = length;
						if (maskLength > pad) {
							final int temp = pad;
							pad = maskLength;
							maskLength = temp;
						}
						int gap = pad - maskLength;
						// The capacity covers prefix, pad and suffix; the result has the input's
						// length because the pad is as long as the gap it fills.
						StringBuilder sb = new StringBuilder(length - gap
								+ str.length() + 1);
						sb.append(cardNo.substring(0, maskLength));
						sb.append(str);
						sb.append(cardNo.substring(pad));
						cardNo = sb.toString();
					}
				}
			}
			// C4 carries the masked number; if pack is null, the exception lands in the catch and
			// C4 is dropped.
			pack.append(0xc4, cardNo);
			buf.append(ISOUtils.hexString(pack.find(0xc4).pack()));
		} catch (Exception e) {
			// the masked card number is left out
		}

		// mask done

		// scriptExecuteRslt
		if (emvTransInfo.getScriptExecuteRslt() != null) {
			// DF31 is added only when the EMV result includes a script execution result.
			pack.append(0xdf31, emvTransInfo.getScriptExecuteRslt());
			buf.append(ISOUtils.hexString(pack.find(0xdf31).pack()));
		}

		if (emvTransInfo.getKsn() != null) {
			// A KSN longer than ten bytes is split, the first ten bytes under C0 and the next ten
			// under C1, and only then is an online PIN added under C7. A KSN of ten bytes or fewer
			// goes whole under C0 and no PIN is added.
			if (emvTransInfo.getKsn().length > 10) {
				// DUKPT
				pack.append(
						0xc0,
						ISOUtils.hex2byte(ISOUtils.hexString(
								emvTransInfo.getKsn(), 0, 10)));
				buf.append(ISOUtils.hexString(pack.find(0xc0).pack()));

				pack.append(
						0xc1,
						ISOUtils.hex2byte(ISOUtils.hexString(
								emvTransInfo.getKsn(), 10, 10)));
				buf.append(ISOUtils.hexString(pack.find(0xc1).pack()));

				if (emvTransInfo.getOnLinePin() != null) {
					pack.append(0xc7, emvTransInfo.getOnLinePin());
					buf.append(ISOUtils.hexString(pack.find(0xc7).pack()));
				}
			} else {
				pack.append(0xc0, emvTransInfo.getKsn());
				buf.append(ISOUtils.hexString(pack.find(0xc0).pack()));
			}
		}

		if (emvTransInfo.getPboc_55_DATA() != null) {
			pack.append(0xc2, emvTransInfo.getPboc_55_DATA());
			buf.append(ISOUtils.hexString(pack.find(0xc2).pack()));
		}

		// The concatenated hex is what onRequestOnline converts with hex2byte into hostRequest's
		// ICC data and what onEmvFinished keeps in tlvData.
		return buf.toString();
	}

	/**
	 * Sends the public key of the card reader to the key injection host and
	 * loads the returned digital envelope.
	 */
	void performRkiCheck() {
		// Sends the reader's public key modulus with the terminal id and session credentials to
		// the key check service, and has DigitalEnvelopeTask load a returned envelope on its own
		// thread. A dead device or a missing public key stores FAIL for the terminal.
		if (deviceManager.getDevice().isAlive()) {
			terminalId = deviceManager.getDevice().getDeviceInfo().getSN();

			pinInput = (PinInput) deviceManager.getDevice().getStandardModule(
					ModuleType.COMMON_PININPUT);
			// Public key of type NOKEY_TYPE at index 1; only its modulus is sent, hex encoded.
			PublicKey publicKey = pinInput.getPublicKey(
					LoadPKType.NOKEY_TYPE, 1);

			if (publicKey != null) {
				String public_key_key = ISOUtil
						.hexString(publicKey.getPkModule());

				try {
					RKI_Checkvo vo = new RKI_Checkvo();
					vo.setRsaPublicKey(public_key_key);
					vo.setTerminalID(terminalId);
					vo
							.setToken(session.getToken(session.getUserId(session
									.getUserKey()) + "token"));
					vo.setUserID(session.getUserId(session.getUserKey()));

					String url = RKI_CHECK_URL;

					// Builds the HttpCall by hand with a JSON content type header and the
					// serialized value object as its only entity; if serialization returns null
					// the call goes out without a body.
					hostCall = new HttpCall(url);
					hostCall.addHeader("Content-Type", "application/json");

					byte[] jsonData = JsonMapper.toJson(vo);

					if (jsonData != null) {
						ArrayList<HttpEntity> httpEntities = new ArrayList<HttpEntity>();
						HttpEntity entity = new ByteArrayEntity(jsonData);
						httpEntities.add(entity);

						hostCall.setEntities(httpEntities);
					}

					byte[] response = hostCall.execute();

					if (hostCall.getStatusCode() == 200) {
						// Client-Host call successful

						if (response != null) {
							RKI_Checkvo responseVo = (RKI_Checkvo) JsonMapper
									.fromJson(response,
											new RKI_Checkvo());

							// Success needs response code "000" and a digital envelope that is not
							// null, empty or the literal string "null"; a 200 with no body sends
							// no message and leaves the reader connected.
							if (responseVo.getResponseCode() != null
									&& !responseVo.getResponseCode().isEmpty()
									&& responseVo.getResponseCode()
											.equalsIgnoreCase("000")) {
								if (responseVo.getDigitalEnvelope() != null
										&& !responseVo.getDigitalEnvelope()
												.isEmpty()
										&& !responseVo.getDigitalEnvelope()
												.equals("null")) {

									final String digi = responseVo
											.getDigitalEnvelope();

									// The envelope is loaded on another thread, so this method
									// returns before loading finishes.
									new Thread(
											new DigitalEnvelopeTask(
													CardPaymentController.this,
													digi)).start();

								} else { // response.getDigitalEnvelope() is
											// null, empty or "null"
									disconnectDevice();
									handler.sendMessage(Message
											.obtain(
													handler,
													-1,
													"Software update failed. please contact support team.\nMPAY-100143"));
								}
							} else { // responseVo.getResponseCode() is null,
										// empty or not 000
								disconnectDevice();
								handler.sendMessage(Message
										.obtain(handler, -1,
												"Temporarily service not avaliable"));
							}

						}

					} else {
						// Client-Host call failed
						// disconnect device

						disconnectDevice();
						// Any non-200 status disconnects and reports the error text parsed from
						// the response body.
						handler.sendMessage(Message.obtain(handler, -1,
								ResponseUtil.getErrorMessage(response)));
					}

				} catch (Exception e) {
					disconnectDevice();
					handler.sendMessage(Message.obtain(handler, -1,
							e.getMessage()));
				}

			} else {
				// mark the key download as failed

				disconnectDevice();

				// A missing public key stores FAIL for the terminal in the session and saves it
				// before reporting.
				session.saveStatus(terminalId, "FAIL");
				session.save();

				handler.sendMessage(Message
						.obtain(handler, -1,
								"Software update failed. please contact support team."));
			}
		} else {
			disconnectDevice();

			// On this path the serial was not read, so terminalId is whatever an earlier call left
			// in it.
			session.saveStatus(terminalId, "FAIL");
			session.save();

			handler.sendMessage(Message.obtain(handler, -1,
					"Device connection refused"));
		}
	}

	/**
	 * Sends the given public key to the key injection host and loads the
	 * returned digital envelope.
	 * 
	 * @param publicKey
	 */
	private void sendRkiCheck(String publicKey) {
		// Same request fields and reply checks as performRkiCheck, for a key already in hand, but
		// the call is built by PaymentServiceClient.postJson and the envelope goes through
		// processDigitalEnvelope.
		try {
			RKI_Checkvo vo = new RKI_Checkvo();
			vo.setRsaPublicKey(publicKey);
			vo.setTerminalID(terminalId);
			vo.setToken(session.getToken(session.getUserId(session.getUserKey())
					+ "token"));
			vo.setUserID(session.getUserId(session.getUserKey()));

			String url = RKI_CHECK_URL;

			hostCall = PaymentServiceClient.postJson(url, vo);

			byte[] response = hostCall.execute();

			if (hostCall.getStatusCode() == 200) {
				// Client-Host call successful
				if (response != null) {
					RKI_Checkvo responseVo = (RKI_Checkvo) JsonMapper
							.fromJson(response, new RKI_Checkvo());

					if (responseVo.getResponseCode() != null
							&& !responseVo.getResponseCode().isEmpty()
							&& responseVo.getResponseCode()
									.equalsIgnoreCase("000")) {
						if (responseVo.getDigitalEnvelope() != null
								&& !responseVo.getDigitalEnvelope().isEmpty()
								&& !responseVo.getDigitalEnvelope().equals(
										"null")) {

							final String digiEnvelope = responseVo
									.getDigitalEnvelope();

							processDigitalEnvelope(digiEnvelope);

						} else { // response.getDigitalEnvelope() is null,
									// empty or "null"
							disconnectDevice();
							handler.sendMessage(Message.obtain(handler, -1,
									"Software update failed. please contact support team.\nMPAY-100143"));
						}
					} else { // responseVo.getResponseCode() is null, empty or
								// not 000
						disconnectDevice();
						handler.sendMessage(Message.obtain(handler, -1,
								"Temporarily service not avaliable"));
					}

				}

			} else {
				// Client-Host call failed
				// disconnect device

				disconnectDevice();
				handler.sendMessage(Message.obtain(handler, -1,
						ResponseUtil.getErrorMessage(response)));
			}

		} catch (Exception e) {
			disconnectDevice();
			handler.sendMessage(Message.obtain(handler, -1, e.getMessage()));
		}

	}

	private void processDigitalEnvelope(final String digiEnvelope) {

		// Loads the envelope on a new thread; the caller does not wait for it.
		new Thread(new DigitalEnvelopeTask(this, digiEnvelope)).start();
	}

	/**
	 * Loads the AID configurations and starts the transaction thread.
	 */
	void configureEmvAndKeys() {
		// Adds the same twenty-five AID configurations as the non-DUKPT branch of
		// startTransaction, with 1, 4, 32 and 136 written in decimal for 0x01, 0x04, 0x20 and
		// 0x88, then starts TransactionThread. A rejected entry skips the rest, stores FAIL for
		// the terminal and reports the exception text.
		try {
			// load the AID configurations
			addAidConfig(AidData.AID_1, 0, AidData.APP_VERSION_1,
					AidData.TAC_DEFAULT_1, AidData.TAC_ONLINE_1,
					AidData.TAC_DENIAL_1, AidData.FLOOR_LIMIT_1,
					AidData.THRESHOLD_1, 0, 0,
					AidData.DEFAULT_DDOL_1, 1, AidData.EC_TRANS_LIMIT_1,
					AidData.NCICC_OFFLINE_FLOOR_LIMIT_1,
					AidData.NCICC_TRANS_LIMIT_1,
					AidData.NCICC_CVM_LIMIT_1, 4);
			addAidConfig(AidData.AID_2, 0, AidData.APP_VERSION_2,
					AidData.TAC_DEFAULT_2, AidData.TAC_ONLINE_2,
					AidData.TAC_DENIAL_2, AidData.FLOOR_LIMIT_2,
					AidData.THRESHOLD_2, 0, 0,
					AidData.DEFAULT_DDOL_2, 1, AidData.EC_TRANS_LIMIT_2,
					AidData.NCICC_OFFLINE_FLOOR_LIMIT_2,
					AidData.NCICC_TRANS_LIMIT_2,
					AidData.NCICC_CVM_LIMIT_2, 4);
			addAidConfig(AidData.AID_3, 0, AidData.APP_VERSION_3,
					AidData.TAC_DEFAULT_3, AidData.TAC_ONLINE_3,
					AidData.TAC_DENIAL_3, AidData.FLOOR_LIMIT_3,
					AidData.THRESHOLD_3, 0, 0,
					AidData.DEFAULT_DDOL_3, 1, AidData.EC_TRANS_LIMIT_3,
					AidData.NCICC_OFFLINE_FLOOR_LIMIT_3,
					AidData.NCICC_TRANS_LIMIT_3,
					AidData.NCICC_CVM_LIMIT_3, 4);
			addAidConfig(AidData.AID_4, 0, AidData.APP_VERSION_4,
					AidData.TAC_DEFAULT_4, AidData.TAC_ONLINE_4,
					AidData.TAC_DENIAL_4, AidData.FLOOR_LIMIT_4,
					AidData.THRESHOLD_4, 0, 0,
					AidData.DEFAULT_DDOL_4, 1, AidData.EC_TRANS_LIMIT_4,
					AidData.NCICC_OFFLINE_FLOOR_LIMIT_4,
					AidData.NCICC_TRANS_LIMIT_4,
					AidData.NCICC_CVM_LIMIT_4, 32);
			addAidConfig(AidData.AID_5, 0, AidData.APP_VERSION_5,
					AidData.TAC_DEFAULT_5, AidData.TAC_ONLINE_5,
					AidData.TAC_DENIAL_5, AidData.FLOOR_LIMIT_5,
					AidData.THRESHOLD_5, 0, 0,
					AidData.DEFAULT_DDOL_5, 1, AidData.EC_TRANS_LIMIT_5,
					AidData.NCICC_OFFLINE_FLOOR_LIMIT_5,
					AidData.NCICC_TRANS_LIMIT_5,
					AidData.NCICC_CVM_LIMIT_5, 32);
			addAidConfig(AidData.AID_6, 0, AidData.APP_VERSION_6,
					AidData.TAC_DEFAULT_6, AidData.TAC_ONLINE_6,
					AidData.TAC_DENIAL_6, AidData.FLOOR_LIMIT_6,
					AidData.THRESHOLD_6, 0, 0,
					AidData.DEFAULT_DDOL_6, 1, AidData.EC_TRANS_LIMIT_6,
					AidData.NCICC_OFFLINE_FLOOR_LIMIT_6,
					AidData.NCICC_TRANS_LIMIT_6,
					AidData.NCICC_CVM_LIMIT_6, 32);
			addAidConfig(AidData.AID_7, 0, AidData.APP_VERSION_7,
					AidData.TAC_DEFAULT_7, AidData.TAC_ONLINE_7,
					AidData.TAC_DENIAL_7, AidData.FLOOR_LIMIT_7,
					AidData.THRESHOLD_7, 0, 0,
					AidData.DEFAULT_DDOL_7, 1, AidData.EC_TRANS_LIMIT_7,
					AidData.NCICC_OFFLINE_FLOOR_LIMIT_7,
					AidData.NCICC_TRANS_LIMIT_7,
					AidData.NCICC_CVM_LIMIT_7, 32);
			addAidConfig(AidData.AID_8, 0, AidData.APP_VERSION_8,
					AidData.TAC_DEFAULT_8, AidData.TAC_ONLINE_8,
					AidData.TAC_DENIAL_8, AidData.FLOOR_LIMIT_8,
					AidData.THRESHOLD_8, 0, 0,
					AidData.DEFAULT_DDOL_8, 1, AidData.EC_TRANS_LIMIT_8,
					AidData.NCICC_OFFLINE_FLOOR_LIMIT_8,
					AidData.NCICC_TRANS_LIMIT_8,
					AidData.NCICC_CVM_LIMIT_8, 32);
			addAidConfig(AidData.AID_9, 0, AidData.APP_VERSION_9,
					AidData.TAC_DEFAULT_9, AidData.TAC_ONLINE_9,
					AidData.TAC_DENIAL_9, AidData.FLOOR_LIMIT_9,
					AidData.THRESHOLD_9, 0, 0,
					AidData.DEFAULT_DDOL_9, 1, AidData.EC_TRANS_LIMIT_9,
					AidData.NCICC_OFFLINE_FLOOR_LIMIT_9,
					AidData.NCICC_TRANS_LIMIT_9,
					AidData.NCICC_CVM_LIMIT_9, 32);
			addAidConfig(AidData.AID_10, 0, AidData.APP_VERSION_10,
					AidData.TAC_DEFAULT_10, AidData.TAC_ONLINE_10,
					AidData.TAC_DENIAL_10, AidData.FLOOR_LIMIT_10,
					AidData.THRESHOLD_10, 0, 0,
					AidData.DEFAULT_DDOL_10, 1, AidData.EC_TRANS_LIMIT_10,
					AidData.NCICC_OFFLINE_FLOOR_LIMIT_10,
					AidData.NCICC_TRANS_LIMIT_10,
					AidData.NCICC_CVM_LIMIT_10, 32);
			addAidConfig(AidData.AID_4, 0, AidData.APP_VERSION_4,
					AidData.TAC_DEFAULT_4, AidData.TAC_ONLINE_4,
					AidData.TAC_DENIAL_4, AidData.FLOOR_LIMIT_4,
					AidData.THRESHOLD_4, 0, 0,
					AidData.DEFAULT_DDOL_4, 1, AidData.EC_TRANS_LIMIT_4,
					AidData.NCICC_OFFLINE_FLOOR_LIMIT_4_ALT,
					AidData.NCICC_TRANS_LIMIT_4_ALT,
					AidData.NCICC_CVM_LIMIT_4_ALT, 32);
			addAidConfig(AidData.AID_5, 0, AidData.APP_VERSION_5,
					AidData.TAC_DEFAULT_5, AidData.TAC_ONLINE_5,
					AidData.TAC_DENIAL_5, AidData.FLOOR_LIMIT_5,
					AidData.THRESHOLD_5, 0, 0,
					AidData.DEFAULT_DDOL_5, 1, AidData.EC_TRANS_LIMIT_5,
					AidData.NCICC_OFFLINE_FLOOR_LIMIT_5_ALT,
					AidData.NCICC_TRANS_LIMIT_5_ALT,
					AidData.NCICC_CVM_LIMIT_5_ALT, 32);
			addAidConfig(AidData.AID_6, 0, AidData.APP_VERSION_6,
					AidData.TAC_DEFAULT_6, AidData.TAC_ONLINE_6,
					AidData.TAC_DENIAL_6, AidData.FLOOR_LIMIT_6,
					AidData.THRESHOLD_6, 0, 0,
					AidData.DEFAULT_DDOL_6, 1, AidData.EC_TRANS_LIMIT_6,
					AidData.NCICC_OFFLINE_FLOOR_LIMIT_6_ALT,
					AidData.NCICC_TRANS_LIMIT_6_ALT,
					AidData.NCICC_CVM_LIMIT_6_ALT, 32);
			addAidConfig(AidData.AID_7, 0, AidData.APP_VERSION_7,
					AidData.TAC_DEFAULT_7, AidData.TAC_ONLINE_7,
					AidData.TAC_DENIAL_7, AidData.FLOOR_LIMIT_7,
					AidData.THRESHOLD_7, 0, 0,
					AidData.DEFAULT_DDOL_7, 1, AidData.EC_TRANS_LIMIT_7,
					AidData.NCICC_OFFLINE_FLOOR_LIMIT_7_ALT,
					AidData.NCICC_TRANS_LIMIT_7_ALT,
					AidData.NCICC_CVM_LIMIT_7_ALT, 32);
			addAidConfig(AidData.AID_8, 0, AidData.APP_VERSION_8,
					AidData.TAC_DEFAULT_8, AidData.TAC_ONLINE_8,
					AidData.TAC_DENIAL_8, AidData.FLOOR_LIMIT_8,
					AidData.THRESHOLD_8, 0, 0,
					AidData.DEFAULT_DDOL_8, 1, AidData.EC_TRANS_LIMIT_8,
					AidData.NCICC_OFFLINE_FLOOR_LIMIT_8_ALT,
					AidData.NCICC_TRANS_LIMIT_8_ALT,
					AidData.NCICC_CVM_LIMIT_8_ALT, 32);
			addAidConfig(AidData.AID_9, 0, AidData.APP_VERSION_9,
					AidData.TAC_DEFAULT_9, AidData.TAC_ONLINE_9,
					AidData.TAC_DENIAL_9, AidData.FLOOR_LIMIT_9,
					AidData.THRESHOLD_9, 0, 0,
					AidData.DEFAULT_DDOL_9, 1, AidData.EC_TRANS_LIMIT_9,
					AidData.NCICC_OFFLINE_FLOOR_LIMIT_9_ALT,
					AidData.NCICC_TRANS_LIMIT_9_ALT,
					AidData.NCICC_CVM_LIMIT_9_ALT, 32);
			addAidConfig(AidData.AID_10, 0, AidData.APP_VERSION_10,
					AidData.TAC_DEFAULT_10, AidData.TAC_ONLINE_10,
					AidData.TAC_DENIAL_10, AidData.FLOOR_LIMIT_10,
					AidData.THRESHOLD_10, 0, 0,
					AidData.DEFAULT_DDOL_10, 1, AidData.EC_TRANS_LIMIT_10,
					AidData.NCICC_OFFLINE_FLOOR_LIMIT_10_ALT,
					AidData.NCICC_TRANS_LIMIT_10_ALT,
					AidData.NCICC_CVM_LIMIT_10_ALT, 32);
			addAidConfig(AidData.AID_11, 0, AidData.APP_VERSION_11,
					AidData.TAC_DEFAULT_11, AidData.TAC_ONLINE_11,
					AidData.TAC_DENIAL_11, AidData.FLOOR_LIMIT_11,
					AidData.THRESHOLD_11, 0, 0,
					AidData.DEFAULT_DDOL_11, 1, AidData.EC_TRANS_LIMIT_11,
					AidData.NCICC_OFFLINE_FLOOR_LIMIT_11,
					AidData.NCICC_TRANS_LIMIT_11,
					AidData.NCICC_CVM_LIMIT_11, 136);
			addAidConfig(AidData.AID_12, 0, AidData.APP_VERSION_12,
					AidData.TAC_DEFAULT_12, AidData.TAC_ONLINE_12,
					AidData.TAC_DENIAL_12, AidData.FLOOR_LIMIT_12,
					AidData.THRESHOLD_12, 0, 0,
					AidData.DEFAULT_DDOL_12, 1, AidData.EC_TRANS_LIMIT_12,
					AidData.NCICC_OFFLINE_FLOOR_LIMIT_12,
					AidData.NCICC_TRANS_LIMIT_12,
					AidData.NCICC_CVM_LIMIT_12, 136);
			addAidConfig(AidData.AID_13, 0, AidData.APP_VERSION_13,
					AidData.TAC_DEFAULT_13, AidData.TAC_ONLINE_13,
					AidData.TAC_DENIAL_13, AidData.FLOOR_LIMIT_13,
					AidData.THRESHOLD_13, 0, 0,
					AidData.DEFAULT_DDOL_13, 1, AidData.EC_TRANS_LIMIT_13,
					AidData.NCICC_OFFLINE_FLOOR_LIMIT_13,
					AidData.NCICC_TRANS_LIMIT_13,
					AidData.NCICC_CVM_LIMIT_13, 136);
			addAidConfig(AidData.AID_14, 0, AidData.APP_VERSION_14,
					AidData.TAC_DEFAULT_14, AidData.TAC_ONLINE_14,
					AidData.TAC_DENIAL_14, AidData.FLOOR_LIMIT_14,
					AidData.THRESHOLD_14, 0, 0,
					AidData.DEFAULT_DDOL_14, 1, AidData.EC_TRANS_LIMIT_14,
					AidData.NCICC_OFFLINE_FLOOR_LIMIT_14,
					AidData.NCICC_TRANS_LIMIT_14,
					AidData.NCICC_CVM_LIMIT_14, 136);
			addAidConfig(AidData.AID_15, 0, AidData.APP_VERSION_15,
					AidData.TAC_DEFAULT_15, AidData.TAC_ONLINE_15,
					AidData.TAC_DENIAL_15, AidData.FLOOR_LIMIT_15,
					AidData.THRESHOLD_15, 0, 0,
					AidData.DEFAULT_DDOL_15, 1, AidData.EC_TRANS_LIMIT_15,
					AidData.NCICC_OFFLINE_FLOOR_LIMIT_15,
					AidData.NCICC_TRANS_LIMIT_15,
					AidData.NCICC_CVM_LIMIT_15, 136);
			addAidConfig(AidData.AID_16, 0, AidData.APP_VERSION_16,
					AidData.TAC_DEFAULT_16, AidData.TAC_ONLINE_16,
					AidData.TAC_DENIAL_16, AidData.FLOOR_LIMIT_16,
					AidData.THRESHOLD_16, 0, 0,
					AidData.DEFAULT_DDOL_16, 1, AidData.EC_TRANS_LIMIT_16,
					AidData.NCICC_OFFLINE_FLOOR_LIMIT_16,
					AidData.NCICC_TRANS_LIMIT_16,
					AidData.NCICC_CVM_LIMIT_16, 136);

			addAidConfig(AidData.AID_17, 0, AidData.APP_VERSION_17,
					AidData.TAC_DEFAULT_17, AidData.TAC_ONLINE_17,
					AidData.TAC_DENIAL_17, AidData.FLOOR_LIMIT_17,
					AidData.THRESHOLD_17, 0, 0,
					AidData.DEFAULT_DDOL_17, 1, AidData.EC_TRANS_LIMIT_17,
					AidData.NCICC_OFFLINE_FLOOR_LIMIT_17,
					AidData.NCICC_TRANS_LIMIT_17,
					AidData.NCICC_CVM_LIMIT_17, 0x08,
					AidData.RISK_MANAGEMENT_DATA_17);
			addAidConfig(AidData.AID_18, 0, AidData.APP_VERSION_18,
					AidData.TAC_DEFAULT_18, AidData.TAC_ONLINE_18,
					AidData.TAC_DENIAL_18, AidData.FLOOR_LIMIT_18,
					AidData.THRESHOLD_18, 0, 0,
					AidData.DEFAULT_DDOL_18, 1, AidData.EC_TRANS_LIMIT_18,
					AidData.NCICC_OFFLINE_FLOOR_LIMIT_18,
					AidData.NCICC_TRANS_LIMIT_18,
					AidData.NCICC_CVM_LIMIT_18, 0x08,
					AidData.RISK_MANAGEMENT_DATA_18);

			// transaction thread.
			startTransactionThread();
		} catch (Exception e) {
			disconnectDevice();
			session.saveStatus(terminalId, "FAIL");
			session.save();
			handler.sendMessage(Message.obtain(handler, -1, e.getMessage()));
		}
	}

	/**
	 * Adds an AID configuration with risk management data to the EMV module
	 * of the card reader.
	 * 
	 * @throws Exception
	 *             if the card reader rejects the configuration.
	 */
	private static void addAidConfig(final byte[] aid,
			final int AppSelectIndicator, final byte[] appVersionNumberTerminal,
			final byte[] terminalActionCodeDefault,
			final byte[] terminalActionCodeOnline,
			final byte[] terminalActionCodeDenial,
			final byte[] terminalFloorLimit,
			final byte[] thresholdValueForBiasedRandomSelection,
			final int maxTargetPercentageForBiasedRandomSelection,
			final int targetPercentageForRandomSelection,
			final byte[] defaultDDOL, final int onLinePinCapability,
			final byte[] ecTransLimit, final byte[] nciccOffLineFloorLimit,
			final byte[] nciccTransLimit, final byte[] nciccCVMLimit,
			final int coreConfigType, byte[] riskManagmentData)
			throws Exception {

		// Both overloads fill an AIDConfig the same way with IC support enabled; this one also
		// sets risk management data, and its failure text has no MPAY code.
		EmvModule emvModule = (EmvModule) deviceManager.getDevice()
				.getStandardModule(ModuleType.COMMON_EMV);

		AIDConfig aidConfig = new AIDConfig();
		aidConfig.setAid(aid);
		aidConfig.setAppSelectIndicator(AppSelectIndicator);
		aidConfig.setAppVersionNumberTerminal(appVersionNumberTerminal);
		aidConfig.setTacDefault(terminalActionCodeDefault);
		aidConfig.setTacOnLine(terminalActionCodeOnline);
		aidConfig.setTacDenial(terminalActionCodeDenial);
		aidConfig.setDefaultDDOL(defaultDDOL);
		aidConfig.setTerminalFloorLimit(terminalFloorLimit);
		aidConfig
				.setThresholdValueForBiasedRandomSelection(thresholdValueForBiasedRandomSelection);
		aidConfig
				.setMaxTargetPercentageForBiasedRandomSelection(maxTargetPercentageForBiasedRandomSelection);
		aidConfig
				.setTargetPercentageForRandomSelection(targetPercentageForRandomSelection);
		aidConfig.setDefaultDDOL(defaultDDOL);
		aidConfig.setOnLinePinCapability(onLinePinCapability);
		aidConfig.setEcTransLimit(ecTransLimit);
		aidConfig.setNciccOffLineFloorLimit(nciccOffLineFloorLimit);
		aidConfig.setNciccTransLimit(nciccTransLimit);
		aidConfig.setNciccCVMLimit(nciccCVMLimit);
		aidConfig.setEcCapability(1); /* 0:not support IC card,1:support */
		aidConfig.setCoreConfigType(coreConfigType);
		aidConfig.setRiskManagmentData(riskManagmentData);
		// A false from addAID is turned into an exception, so the caller's AID sequence stops at
		// the first rejection.
		if (!emvModule.addAID(aidConfig)) {
			throw new Exception("Software update failed. please contact support team.");
		}

		return;
	}

	/**
	 * Adds an AID configuration to the EMV module of the card reader.
	 * 
	 * @throws Exception
	 *             if the card reader rejects the configuration.
	 */
	private static void addAidConfig(final byte[] aid,
			final int AppSelectIndicator, final byte[] appVersionNumberTerminal,
			final byte[] terminalActionCodeDefault,
			final byte[] terminalActionCodeOnline,
			final byte[] terminalActionCodeDenial,
			final byte[] terminalFloorLimit,
			final byte[] thresholdValueForBiasedRandomSelection,
			final int maxTargetPercentageForBiasedRandomSelection,
			final int targetPercentageForRandomSelection,
			final byte[] defaultDDOL, final int onLinePinCapability,
			final byte[] ecTransLimit, final byte[] nciccOffLineFloorLimit,
			final byte[] nciccTransLimit, final byte[] nciccCVMLimit,
			final int coreConfigType) throws Exception {

		EmvModule emvModule = (EmvModule) deviceManager.getDevice()
				.getStandardModule(ModuleType.COMMON_EMV);

		AIDConfig aidConfig = new AIDConfig();
		aidConfig.setAid(aid);
		aidConfig.setAppSelectIndicator(AppSelectIndicator);
		aidConfig.setAppVersionNumberTerminal(appVersionNumberTerminal);
		aidConfig.setTacDefault(terminalActionCodeDefault);
		aidConfig.setTacOnLine(terminalActionCodeOnline);
		aidConfig.setTacDenial(terminalActionCodeDenial);
		aidConfig.setDefaultDDOL(defaultDDOL);
		aidConfig.setTerminalFloorLimit(terminalFloorLimit);
		aidConfig
				.setThresholdValueForBiasedRandomSelection(thresholdValueForBiasedRandomSelection);
		aidConfig
				.setMaxTargetPercentageForBiasedRandomSelection(maxTargetPercentageForBiasedRandomSelection);
		aidConfig
				.setTargetPercentageForRandomSelection(targetPercentageForRandomSelection);
		aidConfig.setDefaultDDOL(defaultDDOL);
		aidConfig.setOnLinePinCapability(onLinePinCapability);
		aidConfig.setEcTransLimit(ecTransLimit);
		aidConfig.setNciccOffLineFloorLimit(nciccOffLineFloorLimit);
		aidConfig.setNciccTransLimit(nciccTransLimit);
		aidConfig.setNciccCVMLimit(nciccCVMLimit);
		aidConfig.setEcCapability(1); /* 0:not support IC card,1:support */
		aidConfig.setCoreConfigType(coreConfigType);

		// The failure text carries MPAY-100144, which the catch blocks in startTransaction and
		// configureEmvAndKeys forward to the Handler.
		if (!emvModule.addAID(aidConfig)) {
			throw new Exception(
					"Software update failed. please contact support team.\nMPAY-100144");
		}

		return;
	}

	/**
	 * configureEmvAndKeys calls this only after all AIDs are in.
	 */
	private void startTransactionThread() {
		new Thread(new TransactionThread(this)).start();
	}

	/**
	 * Adds a CA public key to the EMV module.
	 * 
	 * @param emvModule
	 * @param keyIndex
	 * @param modulus
	 * @param exponent
	 * @param checkSum
	 * @param expirationDate
	 * @param rid
	 * @throws Exception
	 * 
	 */
	protected static void addCaPublicKey(final EmvModule emvModule,
			final int keyIndex, final byte[] modulus, final byte[] exponent,
			final byte[] checkSum, final String expirationDate, final byte[] rid)
			throws Exception {

		// The key index, modulus, exponent, checksum and expiry go into the CAPublicKey with two
		// fixed arguments of 1; the key is registered under rid, and a refusal throws with
		// MPAY-100145.
		CAPublicKey caPublicKey = new CAPublicKey(keyIndex, 1, 1, modulus, exponent,
				checkSum, expirationDate);

		if (!emvModule.addCAPublicKey(rid, caPublicKey)) {
			throw new Exception(
					"Software update failed. please contact support team.\nMPAY-100145");
		}

		return;
	}

	/**
	 * Clears the card data of a finished transaction.
	 * 
	 * @param transVO
	 * 
	 */
	protected static void clearSensitiveData(TransactionVO transVO) {
		// Nulls or resets card data held by a finished transaction: the PED log; ICC data, KSNs,
		// tracks, PIN data, card details and flags on the request; ICC and print data on the
		// response. A null request or response makes this throw NullPointerException.
		transVO.setPedLog(null);
		transVO.getHostRequest().setIccData(null);
		transVO.getHostRequest().setKsn(null);
		transVO.getHostRequest().setPinKsn(null);
		transVO.getHostRequest().setTrack1(null);
		transVO.getHostRequest().setTrack2(null);
		transVO.getHostRequest().setPinData(null);
		transVO.getHostRequest().setSwipeTransaction(false);
		transVO.getHostRequest().setEMVTransaction(false);
		transVO.getHostRequest().setIsFallbackTransaction(null);
		transVO.getHostRequest().setTerminalDeclined(false);
		transVO.getHostRequest().setCardExpireDate(null);
		transVO.getHostRequest().setMaskedPan(null);
		transVO.getHostRequest().setServiceCode(null);
		transVO.getHostRequest().setMaskedTrack(null);
		transVO.getHostRequest().setCardRemovedFromSlotFlag(false);
		transVO.getHostRequest().setTC(null);
		transVO.getHostRequest().setPinData(null);
		transVO.getHostRequest().setMaskedPan(null);
		transVO.getHostResponse().setICCData(null);
		transVO.getHostResponse().setPrintData(null);
	}

	/**
	 * Receives the EMV controller's callbacks for a chip card; the three request callbacks with
	 * empty bodies take no action.
	 */
	private final class EmvListener implements EmvControllerListener {

		@Override
		public void onRequestSelectApplication(
				EmvTransController emvTransController, EmvTransInfo emvTransInfo)
				throws Exception {
		}

		@Override
		public void onRequestOnline(final EmvTransController emvController,
				final EmvTransInfo emvTransInfo) throws Exception {
			// An error code of -18 is reported as a blocked card before anything goes online; the
			// reader is disconnected first and then showLcdMessage runs, which handles its own
			// failures.
			if (emvTransInfo.getErrorcode() != null) {
				int errorCode = ISOUtils.bytesToInt(
						emvTransInfo.getErrorcode(), 0, 4, false);
				if (errorCode == -18) {
					try {
						disconnectDevice();
						showLcdMessage("Card Blocked");
						handler.sendMessage(Message.obtain(handler, -1,
								"Card Blocked"));
					} catch (Exception e) {
						disconnectDevice();

						handler.sendMessage(Message.obtain(handler, -1,
								e.getMessage()));
					}
					return;
				}
			}

			// send data to host.
			new Thread(new Runnable() {
				// The online leg runs on its own thread: ICC data from buildTlvData goes on
				// hostRequest with the terminal id and EMV flag, sendHostRequest posts it, and
				// issuer data in the reply goes back to the card.
				public void run() {
					try {
						String iccData = buildTlvData(emvTransInfo,
								TRANSACTION_TAGS);
						hostRequest.setIccData(ISOUtil.hex2byte(iccData));
						hostRequest.setTerminalId(terminalId);
						hostRequest.setEMVTransaction(true);

						sendHostRequest(hostRequest);

						// issuer data in the host response goes back to the card
						if (hostResponse != null
								&& hostResponse.getICCData() != null) {
							// The host's ICC bytes are turned into hex and back into bytes through
							// str2bcd before being unpacked as TLV.
							String issuerBytes = ISOUtil
									.hexString(hostResponse.getICCData());

							// the host has answered, so a later decline is not
							// reported as an offline denial
							approvalOverride = true;

							// Tags 89, 91 and 8A fill the authorisation code, issuer
							// authentication data and response code; the 71 and 72 script
							// templates are set only when present.
							SimpleTLVPackage issuerPackage = new SimpleTLVPackage();
							issuerPackage.unpack(ISOUtils.str2bcd(issuerBytes, true));

							SecondIssuanceRequest request = new SecondIssuanceRequest();
							request.setAuthorisationCode(issuerPackage
									.getValue(0x89));
							request.setIssuerAuthenticationData(issuerPackage
									.getValue(0x91));
							request.setAuthorisationResponseCode(new String(
									issuerPackage.getValue(0x8a)));

							if (issuerPackage.getValue(0x71) != null)
								request.setIssuerScriptTemplate1(issuerPackage
										.getValue(0x71));
							if (issuerPackage.getValue(0x72) != null)
								request.setIssuerScriptTemplate2(issuerPackage
										.getValue(0x72));

							emvController.secondIssuance(request);
						}
					} catch (ServiceCallException e2) {
						// Both error kinds clear the screen, disconnect and report with code 1034
						// rather than -1.
						clearLcd();
						handler.sendMessage(Message.obtain(handler,
								1034, e2.getMessage()));
						disconnectDevice();
					} catch (Exception e) {
						clearLcd();
						disconnectDevice();
						handler.sendMessage(Message.obtain(handler,
								1034, e.getMessage()));
					}
				}
			}).start();
		}

		@Override
		public void onRequestPinEntry(EmvTransController emvTransController,
				EmvTransInfo emvTransInfo) throws Exception {
		}

		@Override
		public void onRequestTransferConfirm(EmvTransController emvTransController,
				EmvTransInfo emvTransInfo) throws Exception {
		}

		@Override
		public void onError(EmvTransController emvTransController, Exception e) {
			// A message containing "timeout" gives "Transaction time out!", anything else the
			// generic text; both disconnect first.
			if (e.getMessage().contains("timeout")) {
				disconnectDevice();
				handler.sendMessage(Message.obtain(handler, -1,
						"Transaction time out!"));
			} else {
				disconnectDevice();
				handler.sendMessage(Message.obtain(handler, -1,
						"Oops! Something went wrong. Please try again."));
			}
		}

		@Override
		public void onEmvFinished(boolean approved, final EmvTransInfo emvTransInfo)
				throws Exception {
			// An execute result of 0xfc is reported as a merchant or customer cancel, and nothing
			// goes online.
			if (emvTransInfo.getExecuteRslt().intValue() == 0xfc) {
				disconnectDevice();
				handler.sendMessage(Message.obtain(handler, -1,
						"Transaction cancelled by Merchant/Customer."));
				return;
			}
			int errorCode;
			// An approval is marked on hostRequest, its TLV data saved to tlvData and
			// OnlineFlowTask started.
			if (approved) {
				hostRequest.setTransactionApproved(true);
				String tlvData = buildTlvData(emvTransInfo,
						TRANSACTION_TAGS);
				CardPaymentController.this.tlvData = tlvData;

				startOnlineFlow();
			}

			else {
				// For a decline the four-byte error code picks the outcome: -5 (application
				// blocked) and -18 (card blocked) stop here with a message. Otherwise an execute
				// result of 2 stops with a denial unless approvalOverride is set, and every other
				// case goes online with transactionApproved false.
				errorCode = ISOUtils.bytesToInt(
						emvTransInfo.getErrorcode(), 0, 4, false);// byte
																	// array
																	// to
																	// int;
				if (errorCode == -5) { // application blocked by card;
					try {
						disconnectDevice();
						showLcdMessage("Application Blocked");
						handler.sendMessage(Message.obtain(handler, -1,
								"Application Blocked"));
					} catch (Exception e) {
						disconnectDevice();
						handler.sendMessage(Message.obtain(handler, -1,
								e.getMessage()));
					}
					return;
				} else if (errorCode == -18) { // card blocked;
					try {
						disconnectDevice();
						showLcdMessage("Card Blocked");
						handler.sendMessage(Message.obtain(handler, -1,
								"Card Blocked"));
					} catch (Exception e) {
						handler.sendMessage(Message.obtain(handler, -1,
								e.getMessage()));
					}
					return;
				}

				if (emvTransInfo.getExecuteRslt().intValue() == 2) {
					// execute offline declined!
					if (!approvalOverride) {
						// Shows the denial on the reader before disconnecting, the reverse of the
						// order in the blocked cases above.
						try {
							showLcdMessage("The transaction is denial.");
							disconnectDevice();
							handler.sendMessage(Message.obtain(handler, -1,
									"The transaction is denial."));
						} catch (Exception e) {
							disconnectDevice();
							handler.sendMessage(Message.obtain(handler, -1,
									e.getMessage()));
						}
						return;
					}
				}
				// Declines that get this far still run the online flow, with the approved flag
				// false and TLV data built the same way as for an approval.
				hostRequest.setTransactionApproved(false);
				String tlvData = buildTlvData(emvTransInfo,
						TRANSACTION_TAGS);
				CardPaymentController.this.tlvData = tlvData;

				startOnlineFlow();

			}
		}

		@Override
		public void onFallback(EmvTransInfo emvTransInfo) throws Exception {
			// The fallback flag is the string "true", set before the swipe-only read, so it stays
			// on the same hostRequest that processSwipe then fills.
			hostRequest.setIsFallbackTransaction("true");
			startSwipeOnly();
		}
	};

}
