/*
 * Holds a BleCardReader, set through setReader, together with fixed-size command, response, result
 * and error arrays, counters, a parser, holders, and public connection and status fields. Within
 * this class, only setReader changes any of this state.
 */
package com.lorrerex.manager;

import com.bluetooth.codec.ApduCommand;
import com.bluetooth.codec.BleCardReader;
import com.lorrerex.settings.LogSettings;
import com.lorrerex.model.CardBuffers;
import com.lorrerex.model.DataHolder;
import com.lorrerex.model.ErrorEntry;
import com.lorrerex.model.EventHolder;
import com.lorrerex.model.FrameParser;
import com.lorrerex.model.ResponseEntry;
import com.lorrerex.model.ResultEntry;

public class ReaderManager {

    private BleCardReader reader;

    LogSettings settings = new LogSettings(getClass().getSimpleName(), true);

    private ApduCommand pendingCommand = null;

    private boolean running = false;

    private int state = 0;
    private int mode = 1;

    private int errorCount = 0;

    /**
     * The arrays have fixed capacity: 10 command slots, and 100 slots in each of the response,
     * result and error arrays.
     */
    private ApduCommand[] commandQueue = new ApduCommand[10];
    private int queueIndex = 0;
    private boolean closed = false;

    private FrameParser frameParser = new FrameParser();

    private ResponseEntry[] responseQueue = new ResponseEntry[100];

    private CardBuffers responseBuffers = new CardBuffers();

    private ResultEntry[] resultQueue = new ResultEntry[100];

    private EventHolder eventHolder = new EventHolder();

    private ErrorEntry[] errorQueue = new ErrorEntry[100];

    private int queueSize = 0;

    private DataHolder dataHolder = new DataHolder();

    /**
     * These fields are public, so any caller can read or change the connection flag, the address
     * and the texts directly.
     */
    public boolean connected = false;
    public String address = null;

    public String statusText = "";
    public String errorText = "";

    public ReaderManager() {}

    public void setReader(BleCardReader reader) {
        this.reader = reader;
    }
}
