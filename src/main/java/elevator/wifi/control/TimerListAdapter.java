/*
 * Binds a list of timer rows (title, value, unit) to a ListView and lets the user rewrite a timer
 * by tapping its title, which opens a numeric dialog. On OK the entered number is stored back into
 * the values array and capped per row by clampToLimit. It is then turned into lowercase hex and
 * paired with a command code chosen by row position. sendCommand wraps code and value into a hex
 * text frame and queues it on a single background thread, which prints it through the static
 * PrintWriter followed by a fixed trailing frame. Rows whose timers can exceed 255 send two frames
 * one second apart: first a block or high byte, then the low byte.
 */
package elevator.wifi.control;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.text.InputType;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

//TimerListAdapter是ListView和数据源titles、values、units之间的适配器
//主要实现发送数据包
class TimerListAdapter extends ArrayAdapter<String> {
    /**
     * Supplies the layout inflater for rows and the window whose keyboard mode the OK handler
     * sets.
     */
    private final Activity activity;//上下文
    /**
     * Shared by all adapters and replaced on each title click when a socket exists, or by
     * setWriter; queued sends write nothing while it is null or has hit an error.
     */
    static PrintWriter writer;
    /**
     * Static, so the constructor and setSocket overwrite the one connection seen by every
     * instance.
     */
    static Socket socket;
    // Android allows no network use on the UI thread, so the writes run here, in the order sent.
    private static final ExecutorService sender = Executors.newSingleThreadExecutor();
    /**
     * Also passed to ArrayAdapter, so its length sets the row count.
     */
    private String[] titles;//标题数组
    /**
     * Indexed by list position like titles and units; rewritten in place when the user confirms a
     * dialog or when clampToLimit caps a value.
     */
    private String[] values;//值数组
    private String[] units;//单位数组
    /**
     * Last frame built by sendCommand, as hex text.
     */
    String frame = "";// 要发送的数据包
    /**
     * Two hex digits placed after the fixed header; for rows 15, 20 and 26 it briefly holds two
     * codes separated by a space.
     */
    String commandCode = "";//命令码
    /**
     * Hex digits of the value sent, padded to two below 16: 9 becomes "09" and 200 becomes "c8".
     */
    String valueHex = "";//命令关联值
    /**
     * Byte form of frame from hexToBytes; the writer receives frame as text.
     */
    byte[] sendBytes;
    private static final char[] hexDigits = "0123456789abcdef".toCharArray();
    /**
     * Hex of the capped full value, kept because block rows overwrite valueHex with the block
     * number first.
     */
    String savedValueHex = "";
    /**
     * Row of the open dialog, set on title click and read by clampToLimit, which takes no position
     * argument.
     */
    Integer selectedIndex = Integer.valueOf(0);
    /**
     * Raw dialog text (empty if nothing was entered) unless clampToLimit replaced it with the cap;
     * block rows re-parse it to get the remainder.
     */
    String valueText="";
    /**
     * Decimal timer value after parsing and capping.
     */
    Integer value=0;
    /**
     * Text written into values; "0" when the field was empty.
     */
    private String inputText = "";

    //titles、values、units三个参数为初始值传入
    public TimerListAdapter(TimersActivity context, String[] titles, String[] values, String[] units, Socket socket) {
        // ArrayAdapter gets only titles, so getCount is titles.length, and values and units must
        // be at least as long for getView to index them.
        super(context, R.layout.listviewtimers, titles);
        this.activity = context;
        this.titles = titles;
        this.values = values;
        this.units = units;
        // Writes the static field, so creating an adapter changes the socket for all of them.
        this.socket = socket;
    }

    //getView返回一个用来显示每一个数据的View对象
    //position：在数据源中的位置，对应position 0~titles.length
    //parent这实际上就是listview本身的对象
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        //LayoutInflater用于填充布局文件（XML文件），将一个XML布局文件转换成对应的View树。
        View rowView = activity.getLayoutInflater().inflate(R.layout.listviewtimers, null, true);
        // text2 shows the value; after an edit it is refreshed because notifyDataSetChanged makes
        // the list call getView again.
        final TextView titleText = (TextView) rowView.findViewById(R.id.text1);
        final TextView timerValueText = (TextView) rowView.findViewById(R.id.text2);
        final TextView unitText = (TextView) rowView.findViewById(R.id.text3);

        rowView.setClickable(true);

        // Reads the same position in all three parallel arrays.
        titleText.setText(titles[position]);//显示标题
        timerValueText.setText(values[position]);//显示值
        unitText.setText(units[position]);//显示单位

        //process on-click event
        titleText.setOnClickListener(new View.OnClickListener() {
            // Only the title text gets a listener, so tapping the value or unit opens no dialog.
            @Override
            public void onClick(View v) {
                // Recorded before the dialog opens so clampToLimit, called from OK, caps by the
                // same row.
                selectedIndex=position;
                AlertDialog.Builder alertDialog = new
                        AlertDialog.Builder(new ContextThemeWrapper(activity,
                        R.style.MyThemegri));//alertDialog是一个弹窗
                // Not cancelable, so only OK or Cancel closes it, and each of them toggles the
                // keyboard the dialog forced up.
                alertDialog.setCancelable(false);
                if (socket != null) {
                    try {
                        // A new autoflushing writer wraps the socket's stream on every click and
                        // replaces the shared one; if getOutputStream throws, the previous writer
                        // stays.
                        writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())),
                                true);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                //按项设置输入范围提示
                if (position == 0|| position == 1||position==4||position==5||position==9||position==12||position==13||position==17||position==18
                        ||position==23||position==24||position==25 ) {
                    // Titles state each row's range and match clampToLimit's caps; the lower bound
                    // of 1 is only shown, since 0 passes through. A position in none of these
                    // lists, such as 26, gets no title.
                    alertDialog.setTitle("Write timer 1-60");
                }
                if (position == 2||position==19 ) {
                    alertDialog.setTitle("Write timer 1-250");
                }
                if (position == 3) {
                    alertDialog.setTitle("Write timer 1-80");
                }
                if (position == 6 ) {
                    alertDialog.setTitle("Write timer 1-40");
                }
                if (position == 7) {
                    alertDialog.setTitle("Write timer 1-100");
                }
                if (position == 8||position==10||position == 20 ) {
                    // Rows 8, 10 and 20 reach 600, more than one byte holds, so OK sends them as a
                    // block number plus remainder.
                    alertDialog.setTitle("Write timer 1-600");
                }
                if (position == 11  ) {
                    // Row 11 also exceeds one byte and is split the same way, using two blocks.
                    alertDialog.setTitle("Write timer 1-480");
                }
                if (position == 14 ||position == 16 ) {
                    alertDialog.setTitle("Write timer 1-10");
                }
                if (position == 15 ) {
                    // Row 15 goes out as two bytes, high then low, and its cap of 18 keeps the
                    // high byte at 00.
                    alertDialog.setTitle("Write timer 1-18");
                }
                if (position == 21 ||position == 22 ) {
                    alertDialog.setTitle("Write timer 1-20");
                }

                // Digits-only field; its text is read back in the OK handler.
                final EditText et=new EditText(activity);
                et.setInputType(InputType.TYPE_CLASS_NUMBER);
                alertDialog.setView(et);

                //弹出键盘
                InputMethodManager inputMethodManager =
                        (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Forces the soft keyboard up; the OK and Cancel handlers toggle it again.
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_IMPLICIT_ONLY);


                alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Read when OK is pressed, so the value is whatever the field holds then.
                        inputText = et.getText().toString();
                        String input = inputText;
                        valueText=input;
                        if (input.equals("")) {
                            inputText = "0";
                            input = inputText;
                        }
                        // Stored before capping; clampToLimit overwrites this slot when the value
                        // is over the row limit, e.g. row 6 with 55 first gets "55", then "40".
                        values[position] = inputText;
                        // An empty field has already become "0", and the input type allows digits
                        // only, so it parses as plain digits; as a double, so that ten or more
                        // digits give the largest int, which clampToLimit lowers, and don't throw.
                        value = (int) Double.parseDouble(input);//将text转为十进制数值，赋给value
                        // Caps by selectedIndex: row 6 with 55 leaves value 40 and values[6] "40",
                        // while 30 stays 30.
                        clampToLimit();//如果超过上限值，则value=上限值

                        // Padding keeps every value under 256 at two hex digits, so the frame's
                        // field width stays fixed; 600 would give three digits, which is why rows
                        // above 255 re-encode it below.
                        if(value <16) {  //小于16时，十六进制前补0，保证为两位
                            valueHex = "0" +Integer.toHexString(value);
                        }
                        if(value >15) {
                            valueHex = Integer.toHexString(value);//将value转为Hex，赋给valueHex
                        }
                        System.out.println("Hex to write is "+valueHex);

                        // Copy kept for the low-byte frame after valueHex is set to the block
                        // number.
                        savedValueHex = valueHex;//将转换后的数值赋给 savedValueHex 变量，用作后续发送命令使用

                        //由于对话框输入后 value 改变，此处进行对timerValueText的显示值进行更新
                        LayoutInflater inflater = activity.getLayoutInflater();
                        // Inflates a row from listviewcallin that is not attached to the list; the
                        // list shows the new value because notifyDataSetChanged makes it call
                        // getView, which reads values[position].
                        View rowView = inflater.inflate(R.layout.listviewcallin, null, true);
                        final TextView timerValueText = (TextView)rowView.findViewById(R.id.text2);
                        timerValueText.setText(values[position]);
                        notifyDataSetChanged();//在该方法被调用后，会重新加载整个列表

                        //OK之后切换键盘
                        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        // Toggles the keyboard again to take down the one forced up when the
                        // dialog opened.
                        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                                0);
                        //使窗口始终保持隐藏
                        activity.getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN );

                        // Each single-byte row maps to one command code; its frame is sent by the
                        // check at the end of this handler.
                        if (position == 0) {
                            commandCode = "17";
                        }
                        if (position == 1) {
                            commandCode = "18";
                        }
                        if (position == 2) {
                            commandCode = "1D";
                        }
                        if (position == 3) {
                            commandCode = "1C";
                        }
                        if (position == 4) {
                            commandCode = "1A";
                        }
                        if (position == 5) {
                            commandCode = "14";
                        }
                        if (position == 6) {
                            commandCode = "1B";
                        }
                        if (position == 7) {
                            commandCode = "0E";
                        }
                        // The value is split into a block number (00, 01 or 02, i.e. value / 256)
                        // sent with code 0B, then the low byte sent with 0C. For 300: block 01,
                        // then 300 - 256 = 44, hex "2c".
                        if (position == 8) {
                            if (value <= 255) {
                                commandCode = "0B";
                                valueHex = "00"; //0 - 255
                                sendCommand();

                                commandCode = "0C";
                                // Blocks this thread for one second, so the second frame is queued
                                // one second after the first; the single-thread executor keeps
                                // their order.
                                SystemClock.sleep(1000);
                                // For 0 to 255 the low byte is the value itself.
                                valueHex = savedValueHex;
                                sendCommand();
                                commandCode = "200";
                            }

                            if (value > 255 && value <= 511) {
                                commandCode = "0B";
                                valueHex = "01"; //256 - 511
                                sendCommand();

                                commandCode = "0C";
                                SystemClock.sleep(1000);
                                //将输入的大于256的值减去256，得到该时间在该block下的低8位数
                                valueHex = savedValueHex;
                                // Parses valueText, which holds the typed or capped digits, so the
                                // result equals value minus the block base.
                                int remainder = (Integer.parseInt(valueText) - 256);//将十进制值的剩余量转换为十六进制
                                // Same padding as for single bytes: remainder 5 gives "05".
                                if (remainder <16) {
                                    valueHex = "0" + Integer.toHexString(remainder);
                                }
                                if (remainder >15) {
                                    valueHex = Integer.toHexString(remainder);//将新的value转为Hex，赋给valueHex
                                }
                                sendCommand();
                                commandCode = "200";
                            }

                            // The upper edge of 600 matches the cap: 600 gives block 02 and
                            // remainder 88, hex "58".
                            if (value > 511 && value < 601) {
                                commandCode = "0B";
                                valueHex = "02"; //512-600
                                sendCommand();

                                commandCode = "0C";
                                SystemClock.sleep(1000);
                                //将输入的大于512的值减去512，得到该时间在该block下的低8位数
                                valueHex = savedValueHex;
                                int remainder = (Integer.parseInt(valueText) - 512);//将十进制值的剩余量转换为十六进制
                                if (remainder <16) {
                                    valueHex = "0" + Integer.toHexString(remainder);
                                }
                                if (remainder >15) {
                                    valueHex = Integer.toHexString(remainder);//将新的value转为Hex，赋给valueHex
                                }
                                sendCommand();
                                commandCode = "200";
                            }
                        }
                        if (position == 9) {
                            commandCode = "12";
                        }
                        // Same split as row 8, with code 0F for the block and 10 for the low byte.
                        if (position == 10) {
                            if (value <= 255) {
                                commandCode = "0F";
                                valueHex = "00";
                                sendCommand();

                                commandCode = "10";
                                SystemClock.sleep(1000);
                                valueHex = savedValueHex;
                                sendCommand();
                                commandCode = "200";
                            }
                            if (value > 255 && value <= 511) {
                                commandCode = "0F";
                                valueHex = "01";
                                sendCommand();

                                commandCode = "10";
                                SystemClock.sleep(1000);
                                //将输入的大于256的值减去256，得到该时间在该block下的低8位数
                                valueHex = savedValueHex;
                                int remainder = (Integer.parseInt(valueText) - 256);//将十进制值的剩余量转换为十六进制
                                if (remainder <16) {
                                    valueHex = "0" + Integer.toHexString(remainder);
                                }
                                if (remainder >15) {
                                    valueHex = Integer.toHexString(remainder);//将新的value转为Hex，赋给valueHex
                                }
                                sendCommand();
                                commandCode = "200";
                            }
                            if (value > 511 && value < 601) {
                                commandCode = "0F";
                                valueHex = "02";
                                sendCommand();

                                commandCode = "10";
                                SystemClock.sleep(1000);
                                //将输入的大于512的值减去512，得到该时间在该block下的低8位数
                                valueHex = savedValueHex;
                                int remainder = (Integer.parseInt(valueText) - 512);//将十进制值的剩余量转换为十六进制
                                if (remainder <16) {
                                    valueHex = "0" + Integer.toHexString(remainder);
                                }
                                if (remainder >15) {
                                    valueHex = Integer.toHexString(remainder);//将新的value转为Hex，赋给valueHex
                                }
                                sendCommand();
                                commandCode = "200";
                            }
                        }
                        // The cap of 480 needs only blocks 00 and 01, with codes 15 then 16; 480
                        // gives block 01 and remainder 224, hex "e0".
                        if (position == 11) {
                            if (value <= 255) {
                                commandCode = "15";
                                valueHex = "00";
                                sendCommand();

                                commandCode = "16";
                                SystemClock.sleep(1000);
                                valueHex = savedValueHex;
                                sendCommand();
                                commandCode = "200";
                            }

                            if (value > 255 && value < 481) {
                                commandCode = "15";
                                valueHex = "01";
                                sendCommand();

                                commandCode = "16";
                                SystemClock.sleep(1000);
                                //将输入的大于256的值减去256，得到该时间在该block下的低8位数
                                valueHex = savedValueHex;
                                int remainder = (Integer.parseInt(valueText) - 256);//将十进制值的剩余量转换为十六进制
                                if (remainder <16) {
                                    valueHex = "0" + Integer.toHexString(remainder);
                                }
                                if (remainder >15) {
                                    valueHex = Integer.toHexString(remainder);//将新的value转为Hex，赋给valueHex
                                }
                                sendCommand();
                                commandCode = "200";
                            }
                        }
                        if (position == 12) {
                            commandCode = "11";
                        }
                        if (position == 13) {
                            commandCode = "13";
                        }
                        if (position == 14) {
                            commandCode = "1E";
                        }
                        if (position == 15) {
                            // Two codes in one string, split at the space below into high-byte and
                            // low-byte commands.
                            commandCode = "29 2A";
                        }
                        if (position == 16) {
                            commandCode = "28";
                        }
                        if (position == 17) {
                            commandCode = "21";
                        }
                        if (position == 18) {
                            commandCode = "22";
                        }
                        if (position == 19) {
                            commandCode = "23";
                        }
                        if (position == 20) {
                            // Overwritten in the next branch, since every capped value from 0 to
                            // 600 falls in one of its ranges.
                            commandCode = "1F 20";
                        }
                        // Same split as row 8, with codes 1F and 20.
                        if (position == 20) {
                            if (value <= 255) {
                                commandCode = "1F";
                                valueHex = "00";
                                sendCommand();

                                commandCode = "20";
                                SystemClock.sleep(1000);
                                valueHex = savedValueHex;
                                sendCommand();
                                commandCode = "200";
                            }

                            if (value > 255 && value <= 511) {
                                commandCode = "1F";
                                valueHex = "01";
                                sendCommand();

                                commandCode = "20";
                                SystemClock.sleep(1000);
                                //将输入的大于256的值减去256，得到该时间在该block下的低8位数
                                valueHex = savedValueHex;
                                int remainder = (Integer.parseInt(valueText) - 256);//将十进制值的剩余量转换为十六进制
                                if (remainder <16) {
                                    valueHex = "0" + Integer.toHexString(remainder);
                                }
                                if (remainder >15) {
                                    valueHex = Integer.toHexString(remainder);//将新的value转为Hex，赋给valueHex
                                }
                                sendCommand();
                                commandCode = "200";
                            }

                            if (value > 511 && value < 601) {
                                commandCode = "1F";
                                valueHex = "02";
                                sendCommand();

                                commandCode = "20";
                                SystemClock.sleep(1000);
                                //将输入的大于512的值减去512，得到该时间在该block下的低8位数
                                valueHex = savedValueHex;
                                int remainder = (Integer.parseInt(valueText) - 512);//将十进制值的剩余量转换为十六进制
                                if (remainder <16) {
                                    valueHex = "0" + Integer.toHexString(remainder);
                                }
                                if (remainder >15) {
                                    valueHex = Integer.toHexString(remainder);//将新的value转为Hex，赋给valueHex
                                }
                                sendCommand();
                                commandCode = "200";
                            }
                        }
                        if (position == 21) {
                            commandCode = "0A";
                        }
                        if (position == 22) {
                            commandCode = "24";
                        }
                        if (position == 23) {
                            commandCode = "25";
                        }
                        if (position == 24) {
                            commandCode = "26";
                        }
                        if (position == 25) {
                            commandCode = "27";
                        }
                        if (position == 26) {
                            commandCode = "2B 2C";
                        }
                        // Here the split is value / 256 and value % 256; e.g. row 15 with 18 sends
                        // "00" with code 29, then "12" with 2A.
                        if (position == 15 || position == 26) {
                            // As rows 11 and 20: the block to the first code, then the remainder
                            // to the second.
                            String[] codes = commandCode.split(" ");
                            commandCode = codes[0];
                            valueHex = String.format("%02x", value / 256);
                            sendCommand();
                            commandCode = codes[1];
                            SystemClock.sleep(1000);
                            valueHex = String.format("%02x", value % 256);
                            sendCommand();
                        }
                        // Positions 8, 10, 11, 15, 20 and 26 have already sent their frames inside their
                        // own branches. Leaving them out here keeps those timers from being
                        // written a second time.
                        if (position != 8 && position != 10 && position != 11 && position != 15 && position != 20 && position != 26) {
                            // Single-byte rows send the commandCode and valueHex set above; row 0
                            // with 30 sends "16100206aa03a000171e1003".
                            sendCommand();
                        }
                    }
                });
                //设置取消按钮
                alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    // Cancel leaves values and the socket untouched; only the keyboard and the
                    // dialog close.
                    public void onClick(DialogInterface dialog, int which) {
                        //Cancel之后切换键盘
                        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY,
                                0);
                        dialog.cancel();
                    }
                });
                // Returns at once; OK and Cancel run later on the UI thread.
                alertDialog.show();
            }
        });

        // The click listener captures position, so each row's dialog edits its own slot.
        return rowView;
    }

    /**
     * Replaces the static socket for every adapter; only newSocket is stored.
     */
    public static void setSocket(TimersActivity.SocketReaderTask socketReaderTask, Socket newSocket) {
        socket=newSocket;
    }
    /**
     * Replaces the shared writer; a queued task reads the field when it runs, so it uses whichever
     * writer is set at that moment.
     */
    public static void setWriter(TimersActivity.SocketReaderTask socketReaderTask, PrintWriter newWriter) {
        writer=newWriter;
    }

    /**
     * Builds one frame from the current commandCode and valueHex, so callers set both first: fixed
     * header, code, value, then "1003". Code 0E with value 100 gives "16100206aa03a0000e641003".
     */
    public void sendCommand(){
        //发送透传数据
        frame = "16100206aa03a000"+commandCode+valueHex+"1003";

        Log.d("send---->", frame);
        sendBytes = hexToBytes(frame);
        // Copied to a final local so the queued task sends this frame even if frame changes before
        // it runs.
        final String command = frame;
        sender.execute(() -> {
        // checkError flushes and reports whether the writer has failed; with no writer, or after a
        // failure, both frames are skipped.
        if (writer != null && !writer.checkError()) {
            // Prints the hex digits as characters, not the bytes from hexToBytes.
            writer.print(command);
            writer.flush();

            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // A fixed frame follows each command frame, 1 ms later on the sending thread.
            writer.print("16100205aa06a0ffcc1003");
            writer.flush();
        }
        });
        try {
            // Pauses the caller, which for the dialog is the UI thread, for 1 ms after queuing.
            Thread.sleep(1);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    //将hex格式字符串转化为字节数组
    public static byte[] hexToBytes(String s)
    {
        // Needs an even length, since an odd one makes charAt(i + 1) throw on the last pair; each
        // pair gives one byte, high digit first, so "0e" gives 14.
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2)
        {
            // Character.digit accepts both cases, so "1F" and "1f" give the same byte.
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character
                    .digit(s.charAt(i + 1), 16));
        }
        return data;
    }

    /**
     * Caps value to its row's limit using selectedIndex and writes the cap into inputText,
     * valueText and values[selectedIndex], so the display, the remainder math and the sent value
     * agree. Values at or below the limit are left alone, there is no lower bound, and rows not
     * listed, such as 26, are not capped.
     */
    public void clampToLimit() {
        // Rows with a limit of 60; e.g. 75 becomes 60.
        if ((selectedIndex.intValue() == 0|| selectedIndex.intValue() == 1||selectedIndex.intValue()==4||selectedIndex.intValue()==5||selectedIndex.intValue()==9
                ||selectedIndex.intValue()==12||selectedIndex.intValue()==13||selectedIndex.intValue()==17||selectedIndex.intValue()==18
                ||selectedIndex.intValue()==23||selectedIndex.intValue()==24||selectedIndex.intValue()==25  ) && value > 60) {
            inputText = "60";
            valueText=inputText;
            value=Integer.parseInt(valueText);
            // selectedIndex is unboxed to index the array.
            values[selectedIndex] = inputText;
        }
        if ((selectedIndex.intValue() == 2||selectedIndex.intValue()==19 )&& value > 250) {
            inputText = "250";
            valueText = inputText;
            value = Integer.parseInt(valueText);
            values[selectedIndex] = inputText;
        }
        if (selectedIndex.intValue() == 3 ) {
            if (value > 80) {
                inputText = "80";
                valueText = inputText;
                value = Integer.parseInt(valueText);
                values[selectedIndex] = inputText;
            }
        }
        if (selectedIndex.intValue() == 6 ) {
            if (value > 40) {
                inputText = "40";
                valueText = inputText;
                value = Integer.parseInt(valueText);
                values[selectedIndex] = inputText;
            }
        }
        if (selectedIndex.intValue() == 7 ) {
            if (value > 100) {
                inputText = "100";
                valueText = inputText;
                value = Integer.parseInt(valueText);
                values[selectedIndex] = inputText;
            }
        }
        // Block rows: 600 is the largest value the code sends, as block 02.
        if ((selectedIndex.intValue() == 8||selectedIndex.intValue()==10||selectedIndex.intValue()==20 )){
            if (value > 600) {
                inputText = "600";
                valueText = inputText;
                value = Integer.parseInt(valueText);
                values[selectedIndex] = inputText;
            }
        }
        // Row 11: capping at 480 keeps it within blocks 00 and 01.
        if (selectedIndex.intValue() == 11 ) {
            if (value > 480) {
                inputText = "480";
                valueText = inputText;
                value = Integer.parseInt(valueText);
                values[selectedIndex] = inputText;
        }
    }
        if ((selectedIndex.intValue() == 14||selectedIndex.intValue()==16 )&& value > 10) {
            inputText = "10";
            valueText = inputText;
            value = Integer.parseInt(valueText);
            values[selectedIndex] = inputText;
        }
        // Row 15's cap of 18 keeps its high byte at 00.
        if (selectedIndex.intValue() == 15 ) {
            if (value > 18) {
                inputText = "18";
                valueText = inputText;
                value = Integer.parseInt(valueText);
                values[selectedIndex] = inputText;
            }
        }
        // Rows 21 and 22 are capped at 20, matching their dialog title.
        if ((selectedIndex.intValue() == 21||selectedIndex.intValue()==22 )&& value > 20) {
            inputText = "20";
            valueText = inputText;
            value = Integer.parseInt(valueText);
            values[selectedIndex] = inputText;
        }
    }
}
