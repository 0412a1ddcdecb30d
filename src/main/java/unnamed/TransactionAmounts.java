package unnamed;

import android.util.Log;

import com.pnsol.sdk.enums.ErrorCodeEnum;
import com.pnsol.sdk.exception.DeviceException;
import com.pnsol.sdk.exception.MiuraException;
import com.pnsol.sdk.interfaces.PaymentTransactionConstants;
import com.pnsol.sdk.miura.errorHandling.Errors;
import com.pnsol.sdk.miura.logging.LogEntry;

import java.util.IllegalFormatException;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class TransactionAmounts implements PaymentTransactionConstants {

    private static final String TAG = TransactionAmounts.class.getName();

    private List<Errors> errors;

    private List<LogEntry> logs;

    private List<Errors> getErrors() {
        return errors;
    }

    private void setErrors(List<Errors> errors) {
        this.errors = errors;
    }

    private List<LogEntry> getLogs() {
        return logs;
    }

    private void setLogs(List<LogEntry> logs) {
        this.logs = logs;
    }

    /**
     * Generates a random number between 100000 and 999999.
     *
     * @return 6 digits randomly generated number
     */
    private static int randomNumber() {
        Random r = new Random();
        // nextInt(900000) yields 0 to 899999, so the result is 100000 to 999999 inclusive and
        // always has six digits.
        int i = 100000 + r.nextInt(900000);
        return i;
    }

    private void logErrors() {
        // The error list must be set before this is called, or the loop hits a null list.
        for (Errors error : getErrors()) {
            String err = "Cause:" + error.getCause() + "Class:" + error.getClass() + "Message:" + error.getError().getMessage();
            Log.d(TAG, err);
        }
    }

    /**
     * This method adds the tip to the transaction amount and returns the sum padded to 12
     * characters.
     *
     * @param amount Actual transaction amount
     * @param tip    Tip amount
     * @return Tip calculated amount
     */
    private static String tipCalculation(String amount, String tip) throws MiuraException {
        double value = 0.0;
        String accuAmount = null;
        try {
            // String.valueOf keeps only the digits the double needs. For example, "10.00" plus
            // "2.50" gives 12.5, which becomes "12.5" and is then padded to "000000000125".
            value = Double.parseDouble(amount) + Double.parseDouble(tip);
            accuAmount = String.valueOf(value);
        } catch (NumberFormatException nfe) {
            throw new MiuraException(TAG, "tipCalculation", ErrorCodeEnum.TIP_CALCULATION_NUMBER_FORMAT_EXCEPTION.toString());
        } catch (NullPointerException npe) {
            throw new MiuraException(TAG, "tipCalculation", ErrorCodeEnum.TIP_CALCULATION_NULL_POINTER_EXCEPTION.toString());
        }
        return padAmount(accuAmount);
    }

    /**
     * Removes all characters that are not letters or digits and pads the result with leading
     * zeros so that the String returned is 12 characters long. <br>
     *
     * @param unpadded Transaction amount or tip amount
     * @return Transaction amount padded with leading zeros.
     */
    public static String padAmount(String unpadded) {
        try {
            // Separators are stripped, so "12.50" becomes "1250" and then "000000001250". If more
            // than 12 characters remain, zeros() adds none and the result is longer than 12. Null
            // input ends in the catch and returns null.
            String stripped = unpadded.replaceAll("[^a-zA-Z0-9]", "");
            String zeros = zeros(12 - stripped.length());
            String padded = zeros + stripped;
            return padded;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Calculates the total payment amount.
     *
     * @param amount Transaction amount
     * @param tip    tipCalculation Amount
     * @return Total payment amount
     */
    public static String sumAndFormat(String amount, String tip) {
        String totalAmount = null;
        try {
            // Parsing a null argument throws NullPointerException, which is not caught here. A
            // malformed number returns null instead.
            double dValue = Double.parseDouble(amount) + Double.parseDouble(tip);
            totalAmount = formatAmount(dValue);
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }
        return totalAmount;
    }

    /**
     * Adds zeros depending on the number of characters left.
     *
     * @param reqZeros Number of zeroes needed to append for padding
     * @return String of zeros
     */
    private static String zeros(int reqZeros) {
        String zero = "";
        // A zero or negative count gives an empty string.
        for (int i = 0; i < reqZeros; i++) {
            zero = zero + "0";
        }
        return zero;
    }

    /**
     * This method formats the Double value to a String. This ensures that there are always two
     * decimal digits present for every amount.
     *
     * @param amount Amount
     * @return String of the formatted amount
     */
    private static String formatAmount(double amount) {
        // Returned only if formatting throws.
        String output = "0.0";
        try {
            // Rounds to two decimals, so 12.5 becomes "12.50". The default locale sets the decimal
            // separator, for example "12,50" in locales that use a comma.
            output = String.format(Locale.getDefault(), "%.02f", amount);
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        } catch (IllegalFormatException ife) {
            ife.printStackTrace();
        }
        return output;
    }

    /**
     * Converts an amount String whose last two digits are the decimal digits into a double.
     *
     * @param amount Amount without a decimal point
     * @return the decimal amount
     * @throws DeviceException
     */
    private static double toDecimalAmount(String amount) throws DeviceException {
        try {
            // The last two characters are taken as cents, so "1250" becomes "12.50" and then 12.5.
            // Input shorter than two characters throws StringIndexOutOfBoundsException, which is
            // not caught.
            String part1 = amount.substring(0, amount.length() - 2);
            String part2 = amount.substring(amount.length() - 2);
            amount = part1 + "." + part2;
            double amnt = Double.parseDouble(amount);
            return amnt;
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
            // The message shows the dotted form, because amount has been reassigned above.
            throw new DeviceException("Invalid amount.".concat(amount));
        }
    }

}
