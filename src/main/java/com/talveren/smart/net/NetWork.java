/*
 * Converts the shared air-conditioner state held in static AirCtrlDB fields to and from fixed
 * binary frames, and checks the result code of a JSON reply. getData reads the current mode, the
 * per-mode lists in mModeRepository (index 0 up/down swing, 1 right/left swing, 2 count, 3 set
 * temperature in tenths of a degree), the four sleep cells, both timers and the environment
 * settings, packs them into bit fields of a 40-byte frame and appends a checksum. RecvACFuncPack2
 * walks a received frame byte by byte and writes the decoded values back into the same AirCtrlDB
 * fields. Because the current mode selects which slot of each per-mode list is read or written,
 * the received mode is decoded first. Timer fields in both directions are measured against the
 * device's current local time through gethavaTime and getDay.
 */
package com.talveren.smart.net;

import com.talveren.smart.AirCtrlDB.AirCtrlDB;
import com.talveren.smart.common.OutPutMessage;
import com.talveren.smart.constant.Constant;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides two temperature lookup tables and four timer counters, instances keep no state; both
 * codec methods read and write AirCtrlDB statics directly.
 */
public class NetWork {
    /**
     * Seconds from now until the decoded power-on time, recomputed at the end of each
     * RecvACFuncPack2; negative when that time of day has already passed today.
     */
    private int onhavetimeNum;
    /**
     * Same as onhavetimeNum, for the power-off timer.
     */
    private int offhavetimeNum;
    /**
     * Remaining power-off count assembled from the received timer bytes, 11 bits wide.
     */
    private int remainOffTime;
    /**
     * Remaining power-on count assembled from the received timer bytes, 11 bits wide.
     */
    private int remainOpenTime;
    /**
     * Whole-degree values used when bTempUnitC is false; each Celsius step 16..30 owns the pair at
     * indexes 2k and 2k+1, so index/2 is the temperature code. Example: 77 sits at indexes 18 and
     * 19, both giving code 9, which is 25 in Celsius.
     */
    private int[] unitfnum = new int[]{61, 61, 62, 63, 64, 65, 66, 67, 68, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 86};
    /**
     * Celsius degrees 16..30; entry i-1 corresponds to unitfnum[2i-2], e.g. 25 at index 9 maps to
     * unitfnum[18] = 77.
     */
    private int[] unitcnum = new int[]{16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30};

    public NetWork() {
    }

    /**
     * Joins two ASCII hex digit bytes into one byte, first digit as high nibble. Example: '3' and
     * 'A' give 0x30 ^ 0x0A = 0x3A; the nibbles never overlap, so the XOR acts as an OR. A non-hex
     * character makes Byte.decode throw NumberFormatException.
     */
    public static byte uniteBytes(byte src0, byte src1) {
        byte high = Byte.decode("0x" + new String(new byte[]{src0}));
        high = (byte) (high << 4);
        byte low = Byte.decode("0x" + new String(new byte[]{src1}));
        return (byte) (high ^ low);
    }

    /**
     * Both keys must exist or getString throws JSONException; a non-numeric code makes change
     * throw NumberFormatException. An empty code stays -1 and is reported as failure. The message
     * is logged with a success or failure prefix either way.
     */
    public Boolean getCodeAndMessage(JSONObject pjson) throws JSONException {
        String codeString = pjson.getString("code");
        String message = pjson.getString("message");
        int code = -1;
        if(!codeString.equals("")) {
            code = this.change(codeString);
        }

        Boolean result;
        // Only Constant.Code.NORMAL and 4019 count as success.
        if(code != Constant.Code.NORMAL && code != 4019) {
            OutPutMessage.outputSystem("\u5931\u8d25:" + message);
            result = Boolean.valueOf(false);
        } else {
            OutPutMessage.outputSystem("\u6210\u529f:" + message);
            result = Boolean.valueOf(true);
        }

        return result;
    }

    private int change(String pstring) {
        return Integer.parseInt(pstring);
    }

    /**
     * Produces the 40-byte command frame: bytes 0..3 are a fixed header, byte 4 is filled last,
     * bytes 5..38 carry the state, byte 39 is the checksum. AirCtrlDB must already hold at least
     * four per-mode lists, four sleep cells and eight curve temperatures in cell 2, or the lookups
     * throw.
     */
    public byte[] getData() {
        byte[] buf = new byte[40];
        byte data = 0;
        buf[0] = 126;
        buf[1] = 126;
        buf[2] = 37;
        buf[3] = 1;
        // Placeholder; byte 4 is overwritten near the end.
        buf[4] = data;
        data = 0;
        ArrayList countList = (ArrayList) AirCtrlDB.mModeRepository.get(2);
        int num = ((Integer) countList.get(AirCtrlDB.mMode.ordinal())).intValue();
        // Byte 5 gives the count only its two low bits, so it is capped at 3 here, while byte 19
        // caps it at 5.
        if(num > 3) {
            num = 3;
        }

        data |= num;
        ArrayList upDownList = (ArrayList) AirCtrlDB.mModeRepository.get(0);
        ArrayList rightLeftList = (ArrayList) AirCtrlDB.mModeRepository.get(1);
        int upDown = ((Integer) upDownList.get(AirCtrlDB.mMode.ordinal())).intValue();
        int rightLeft = ((Integer) rightLeftList.get(AirCtrlDB.mMode.ordinal())).intValue();
        // Bit 4 is set when either swing value is nonzero and outside 2..6, e.g. upDown 1 sets it,
        // while upDown 0 with rightLeft 4 does not.
        if((upDown <= 1 || upDown > 6) && upDown != 0 || (rightLeft <= 1 || rightLeft > 6) && rightLeft != 0) {
            data |= 4;
        } else {
            data |= 0;
        }

        // Bit 3 is set when sleep cell 0 or 2 is open; otherwise cell 1 is tested before cell 3,
        // so an open cell 1 leaves the bit clear even if cell 3 is open.
        if(!AirCtrlDB.mSleepDBs.get(2).bOpen && !AirCtrlDB.mSleepDBs.get(0).bOpen) {
            if(AirCtrlDB.mSleepDBs.get(1).bOpen) {
                data |= 0;
            } else if(AirCtrlDB.mSleepDBs.get(2).bOpen) {
                data |= 8;
            } else if(AirCtrlDB.mSleepDBs.get(3).bOpen) {
                data |= 8;
            }
        } else {
            data |= 8;
        }

        // The mode ordinal lands in bits 4 and up and the power flag in bit 7; RecvACFuncPack2
        // reads them back from the same positions.
        data = (byte) (AirCtrlDB.mMode.ordinal() << 4 | data);
        if(AirCtrlDB.bPowerOn) {
            data = (byte) (data | 128);
        } else {
            data |= 0;
        }

        buf[5] = data;
        data = 0;
        // The high nibble of byte 6 holds a temperature code 0..14 (degrees minus 16) and is
        // filled only in these five modes; other modes leave it 0.
        if(AirCtrlDB.mMode == AirCtrlDB.MODE.Mode_AUTO || AirCtrlDB.mMode == AirCtrlDB.MODE.Mode_Cool || AirCtrlDB.mMode == AirCtrlDB.MODE.Mode_Wind || AirCtrlDB.mMode == AirCtrlDB.MODE.Mode_Heating || AirCtrlDB.mMode == AirCtrlDB.MODE.Mode_Dehumidification) {
            ArrayList temList = (ArrayList) AirCtrlDB.mModeRepository.get(3);
            int setTemp = ((Integer) temList.get(AirCtrlDB.mMode.ordinal())).intValue();
            int temp = 0;
            if(AirCtrlDB.bTempUnitC) {
                // Celsius values up to 300 map directly, e.g. 255 gives 25 - 16 = 9. A value of
                // 610 or more is treated as a Fahrenheit leftover and looked up in unitfnum;
                // values between 301 and 609 keep code 0.
                if(setTemp <= 300) {
                    temp = setTemp / 10 - 16;
                } else if(setTemp >= 610) {
                    for(int index = 0; index < this.unitfnum.length; ++index) {
                        if(setTemp / 10 == this.unitfnum[index]) {
                            if(index % 2 != 0) {
                                temp = (index - 1) / 2;
                                break;
                            }
                            temp = index / 2;
                            break;
                        }
                    }
                }
            } else if(setTemp >= 610) {
                // No break here, so the last matching index decides; both indexes of a pair give
                // the same code, so the result matches the Celsius branch.
                for(int index = 0; index < this.unitfnum.length; ++index) {
                    if(setTemp / 10 == this.unitfnum[index]) {
                        if(index % 2 != 0) {
                            temp = (index - 1) / 2;
                        } else {
                            temp = index / 2;
                        }
                    }
                }
            } else if(setTemp <= 300) {
                temp = setTemp / 10 - 16;
            }

            // Low bits of byte 6 stay free for the timer flag set next.
            data = (byte) (temp << 4 | data);
        }

        // Bit 3 of byte 6 reports that at least one timer is armed.
        if(AirCtrlDB.mPowerOffTimer.bTimerOn || AirCtrlDB.mPowerOnTimer.bTimerOn) {
            data = (byte) (data | 8);
        }

        buf[6] = data;
        data = 0;
        // Byte 7: bit 1 light, bit 2 purify, bit 3 drying or heating, bit 0 superstrong.
        if(AirCtrlDB.bLight) {
            data = 2;
        }

        if(AirCtrlDB.bPurify) {
            data = (byte) (data | 4);
        }

        // In heating the bit is set when bHeating is false or the unit is off; RecvACFuncPack2
        // inverts it back into bHeating.
        switch(AirCtrlDB.mMode) {
            case Mode_Cool:
            case Mode_Dehumidification:
                if(AirCtrlDB.bDrying) {
                    data = (byte) (data | 8);
                }
                break;
            case Mode_Heating:
                if(AirCtrlDB.bHeating && AirCtrlDB.bPowerOn) {
                    break;
                }
                data = (byte) (data | 8);
                break;
            default:
                break;
        }

        if((AirCtrlDB.mMode == AirCtrlDB.MODE.Mode_Heating || AirCtrlDB.mMode == AirCtrlDB.MODE.Mode_Cool) && AirCtrlDB.superstrong) {
            data = (byte) (data | 1);
        }

        buf[7] = data;
        data = 0;
        // Byte 8: bit 7 marks a non-Celsius unit, bit 6 picks the second entry of a unitfnum pair,
        // bits 4 and 5 carry ventilation.
        ArrayList temList = (ArrayList) AirCtrlDB.mModeRepository.get(3);
        num = ((Integer) temList.get(AirCtrlDB.mMode.ordinal())).intValue();
        if(!AirCtrlDB.bTempUnitC) {
            data = (byte) 128;
            // The first matching index decides bit 6. Example: 630 matches index 3, which is odd,
            // so bit 6 is set and byte 6 carries code (3-1)/2 = 1; the receiver maps code 1 with
            // bit 6 back to unitfnum[3] * 10 = 630.
            if(num > 300) {
                for(int index = 0; index < this.unitfnum.length; ++index) {
                    if(this.unitfnum[index] == num / 10) {
                        if(index % 2 != 0) {
                            data = (byte) (data | 64);
                            break;
                        }
                        data = (byte) (data | 0);
                        break;
                    }
                }
            } else if(num <= 300) {
                for(int index = 1; index <= this.unitcnum.length; ++index) {
                    if(num / 10 == this.unitcnum[index - 1]) {
                        num = this.unitfnum[2 * index - 2] * 10;
                    }
                }
            }
        }

        if(AirCtrlDB.mVentilation == AirCtrlDB.Ventilation.V_Inspiration) {
            data = (byte) (data | 16);
        }

        if(AirCtrlDB.mVentilation == AirCtrlDB.Ventilation.V_Exhaust) {
            data = (byte) (data | 32);
        }

        buf[8] = data;
        data = 0;
        ArrayList upDownSet = (ArrayList) AirCtrlDB.mModeRepository.get(0);
        // Byte 9: up/down swing in the high nibble, right/left swing in the low nibble.
        data = (byte) (((Integer) upDownSet.get(AirCtrlDB.mMode.ordinal())).intValue() << 4 | data);
        ArrayList rightLeftSet = (ArrayList) AirCtrlDB.mModeRepository.get(1);
        data = (byte) (((Integer) rightLeftSet.get(AirCtrlDB.mMode.ordinal())).intValue() & 15 | data);
        buf[9] = data;
        data = 0;
        buf[10] = data;
        data = 0;
        num = AirCtrlDB.mHumidification.ordinal();
        // Byte 11: bit 7 plus the humidification ordinal in bits 4..6, omitted when humidification
        // is shut or when the unit is on in dehumidification mode.
        if(num != AirCtrlDB.Humidification.H_Shut.ordinal() && (!AirCtrlDB.bPowerOn || AirCtrlDB.mMode != AirCtrlDB.MODE.Mode_Dehumidification)) {
            data = (byte) 128;
            data = (byte) (num << 4 | data);
        }

        ArrayList temListForPoint = (ArrayList) AirCtrlDB.mModeRepository.get(3);
        num = ((Integer) temListForPoint.get(AirCtrlDB.mMode.ordinal())).intValue();
        // Bit 3 flags a half degree when the Celsius value is not a whole multiple of 10, e.g.
        // 255.
        if(AirCtrlDB.bTempUnitC && num % 10 != 0) {
            data = (byte) (data | 8);
        }

        buf[11] = data;
        data = 0;
        buf[12] = data;
        // remaining minutes until the power-on timer fires
        int retime = 0;
        int hour;
        int min;
        if(AirCtrlDB.mPowerOnTimer.bTimerOn) {
            hour = AirCtrlDB.mPowerOnTimer.mHours;
            min = AirCtrlDB.mPowerOnTimer.mMin;
            // gethavaTime returns seconds; a partial minute is rounded up, a non-positive result
            // wraps by one day (1440 minutes), and exactly 1440 becomes 1439 so the value fits 11
            // bits. Example: timer 9:00 at 10:00:00 gives -3600 s, -60 min, then 1380.
            retime = gethavaTime(hour, min);
            if(retime % 60 > 0) {
                retime += 60;
            }

            retime /= 60;
            if(retime <= 0) {
                retime += 1440;
            }

            if(retime == 1440) {
                --retime;
            }
        }

        // Byte 13 takes the low 8 bits of the on minutes; byte 14 always has bit 7 set and takes
        // on-minute bits 8..10 in bits 4..6. Example: 1380 = 0x564 gives byte 13 = 0x64 and 0x50
        // in byte 14.
        data = (byte) (retime & 255);
        buf[13] = data;
        data = -128;
        if(AirCtrlDB.mPowerOnTimer.bTimerOn) {
            data = (byte) ((retime >> 8 & 7) << 4 | data);
        }

        // remaining minutes until the power-off timer fires
        retime = 0;
        if(AirCtrlDB.mPowerOffTimer.bTimerOn) {
            hour = AirCtrlDB.mPowerOffTimer.mHours;
            min = AirCtrlDB.mPowerOffTimer.mMin;
            retime = gethavaTime(hour, min);
            if(retime % 60 > 0) {
                retime += 60;
            }

            retime /= 60;
            if(retime <= 0) {
                retime += 1440;
            }

            if(retime == 1440) {
                --retime;
            }
        }

        // Off minutes are split across the low nibble of byte 14 and bits 0..6 of byte 15, e.g.
        // 1380 gives 4 and 86.
        data = (byte) (retime & 15 | data);
        buf[14] = data;
        data = 0;
        data = (byte) (retime >> 4 & 127 | data);
        buf[15] = data;
        data = 0;
        // Byte 16: bit 5 power-on timer armed, bit 4 power-off timer armed.
        if(AirCtrlDB.mPowerOnTimer.bTimerOn) {
            data = 32;
        }

        if(AirCtrlDB.mPowerOffTimer.bTimerOn) {
            data = (byte) (data | 16);
        }

        buf[16] = data;
        data = 0;
        // Byte 17: bit 7 for sleep cell 3, bit 4 for cell 1 or 2, bit 3 silent, bit 2 auto
        // silence.
        AirCtrlDB.SleepModeCell sleepCell = AirCtrlDB.mSleepDBs.get(3);
        if(sleepCell.bOpen) {
            data = (byte) 128;
        }

        int index;
        for(index = 1; index < 3; ++index) {
            AirCtrlDB.SleepModeCell cell = AirCtrlDB.mSleepDBs.get(index);
            if(cell.bOpen && (index == 1 || index == 2)) {
                data = (byte) (data | 16);
            }
        }

        if(AirCtrlDB.mSilence == AirCtrlDB.Silence.S_Silence) {
            data = (byte) (data | 8);
        }

        if(AirCtrlDB.mSilence == AirCtrlDB.Silence.S_Auto) {
            data = (byte) (data | 4);
        }

        buf[17] = data;
        data = 0;
        AirCtrlDB.SleepModeCell curveCell = AirCtrlDB.mSleepDBs.get(2);
        // Each curve temperature is stored in tenths; dividing by 10 and keeping four bits leaves
        // degrees minus 16 for 16..31. Example: 260 gives 26 = 0x1A, nibble 10, and the receiver
        // adds 16 to get 26 back.
        data = (byte) (curveCell.mTemList.get(0).intValue() / 10 << 4 | data);
        buf[18] = (byte) (curveCell.mTemList.get(1).intValue() / 10 & 15 | data);
        ArrayList countSet = (ArrayList) AirCtrlDB.mModeRepository.get(2);
        num = ((Integer) countSet.get(AirCtrlDB.mMode.ordinal())).intValue();
        if(num > 5) {
            num = 5;
        }

        // Byte 19 carries the count capped at 5; the receiver reads it from bits 0..2.
        data = (byte) num;
        buf[19] = data;
        data = 0;
        buf[20] = data;
        data = 0;
        curveCell = AirCtrlDB.mSleepDBs.get(2);
        data = (byte) (curveCell.mTemList.get(2).intValue() / 10 << 4 | data);
        buf[21] = (byte) (curveCell.mTemList.get(3).intValue() / 10 & 15 | data);
        data = 0;
        curveCell = AirCtrlDB.mSleepDBs.get(2);
        data = (byte) (curveCell.mTemList.get(4).intValue() / 10 << 4 | data);
        buf[22] = (byte) (curveCell.mTemList.get(5).intValue() / 10 & 15 | data);
        data = 0;
        curveCell = AirCtrlDB.mSleepDBs.get(2);
        data = (byte) (curveCell.mTemList.get(6).intValue() / 10 << 4 | data);
        buf[23] = (byte) (curveCell.mTemList.get(7).intValue() / 10 & 15 | data);
        data = 0;
        buf[24] = data;
        data = 0;
        buf[25] = data;
        data = 0;
        // current time of day in minutes
        Date now = new Date();
        int time = now.getHours() * 60 + now.getMinutes();
        // Minutes since midnight need 11 bits: bits 8..10 go to byte 26 and the low 8 bits to byte
        // 27, e.g. 23:59 = 1439 = 0x59F gives 5 and 0x9F.
        data = (byte) (data | (time >> 8 & 7));
        buf[26] = data;
        data = 0;
        data = (byte) (data | time & 255);
        buf[27] = data;
        data = 0;

        // begin time of the first open sleep mode
        for(index = 0; index < 4; ++index) {
            AirCtrlDB.SleepModeCell cell = AirCtrlDB.mSleepDBs.get(index);
            if(cell.bOpen) {
                data = (byte) (data | (cell.mBeginTime >> 8 & 7));
                buf[28] = data;
                data = 0;
                data = (byte) (data | cell.mBeginTime & 255);
                buf[29] = data;
                break;
            }

            // When no cell is open the loop reaches index 3 and writes zero begin time.
            if(index == 3) {
                buf[28] = 0;
                buf[29] = 0;
            }
        }

        data = 0;
        // Byte 30: bit 7 every-day or bit 6 work-day power-on mode, bit 5 every-day or bit 4
        // work-day power-off mode, then bits 8..10 of the power-off time of day.
        if(AirCtrlDB.mPowerOnTimer.mfireMode == AirCtrlDB.TimerMode.Timer_Mode_EveryDay) {
            data = -128;
        } else if(AirCtrlDB.mPowerOnTimer.mfireMode == AirCtrlDB.TimerMode.Timer_Mode_WorkDay) {
            data = 64;
        }

        if(AirCtrlDB.mPowerOffTimer.mfireMode == AirCtrlDB.TimerMode.Timer_Mode_EveryDay) {
            data = (byte) (data | 32);
        } else if(AirCtrlDB.mPowerOffTimer.mfireMode == AirCtrlDB.TimerMode.Timer_Mode_WorkDay) {
            data = (byte) (data | 16);
        }

        time = AirCtrlDB.mPowerOffTimer.mHours * 60 + AirCtrlDB.mPowerOffTimer.mMin;
        data = (byte) (data | time >> 8 & 7);
        buf[30] = data;
        data = 0;
        data = (byte) (data | time & 255);
        buf[31] = data;
        data = 0;
        // Byte 32 puts getDay's 1..7 weekday in bits 5..7 beside bits 8..10 of the power-on time
        // of day; Sunday's 7 shifts to 224.
        data = (byte) (getDay(new Date()) << 5 | data);
        time = AirCtrlDB.mPowerOnTimer.mHours * 60 + AirCtrlDB.mPowerOnTimer.mMin;
        data = (byte) (data | time >> 8 & 7);
        buf[32] = data;
        data = (byte) (time & 255);
        buf[33] = data;
        data = 0;
        // 62 sets bits 1 through 5; bytes 34 and 35 stay 0 for any other fire mode.
        if(AirCtrlDB.mPowerOnTimer.mfireMode == AirCtrlDB.TimerMode.Timer_Mode_WorkDay) {
            data = 62;
        }

        buf[34] = data;
        data = 0;
        if(AirCtrlDB.mPowerOffTimer.mfireMode == AirCtrlDB.TimerMode.Timer_Mode_WorkDay) {
            data = 62;
        }

        buf[35] = data;
        data = 0;
        // Byte 36: bit 1 when the environment function is on and bBlowPer is false, bit 0 when the
        // environment position is 8.
        if(!AirCtrlDB.bBlowPer && AirCtrlDB.bOpenEnvFun) {
            data = 2;
        }

        if(AirCtrlDB.mEnvPerPos == 8 && AirCtrlDB.bOpenEnvFun) {
            data |= 1;
        }

        buf[36] = data;
        data = 0;
        // Byte 37 is one-hot for environment positions 0..7, e.g. position 3 sets 8; position 8
        // sets no bit here.
        if(AirCtrlDB.bOpenEnvFun) {
            if(AirCtrlDB.mEnvPerPos == 7) {
                data = -128;
            }

            if(AirCtrlDB.mEnvPerPos == 6) {
                data = (byte) (data | 64);
            }

            if(AirCtrlDB.mEnvPerPos == 5) {
                data = (byte) (data | 32);
            }

            if(AirCtrlDB.mEnvPerPos == 4) {
                data = (byte) (data | 16);
            }

            if(AirCtrlDB.mEnvPerPos == 3) {
                data = (byte) (data | 8);
            }

            if(AirCtrlDB.mEnvPerPos == 2) {
                data = (byte) (data | 4);
            }

            if(AirCtrlDB.mEnvPerPos == 1) {
                data = (byte) (data | 2);
            }

            if(AirCtrlDB.mEnvPerPos == 0) {
                data = (byte) (data | 1);
            }
        }

        buf[37] = data;
        data = 0;
        buf[38] = data;
        data = 0;
        // Byte 4 ends up 0xAF: every bit except 64 and 16.
        data = (byte) (data | 128);
        data = (byte) (data | 0);
        data = (byte) (data | 32);
        data = (byte) (data | 0);
        data = (byte) (data | 8);
        data = (byte) (data | 4);
        data = (byte) (data | 2);
        data = (byte) (data | 1);
        buf[4] = data;
        // Checksum covers bytes 2..38 and is written to byte 39.
        this.FillPacketCheckSum(buf, buf.length - 1);
        return buf;
    }

    /**
     * Decodes a status frame whose header starts at from; the 42 payload bytes mirror most fields
     * written by getData. Frames too short for that range are ignored without changing state.
     */
    public void RecvACFuncPack2(byte[] buf, int len, int from) {
        OutPutMessage.outputSystem("\u63a5\u53d7\u5230\u7684\uff1a" + buf);
        // header plus the 42 bytes evaluated below
        if(buf == null || from < 0 || from > buf.length - 46) {
            return;
        }

        byte[] packet = buf;
        // skip the four header bytes
        int pos = from + 4;
        // The value is sign-extended, so a set bit 7 gives a negative int and temp >> 7 is
        // nonzero.
        int data = packet[pos++];
        int temp = data;
        if(temp >> 7 != 0) {
            AirCtrlDB.bPowerOn = true;
        } else {
            AirCtrlDB.bPowerOn = false;
        }

        temp = data >> 4 & 7;
        OutPutMessage.outputSystem("UI== \u6539\u53d8\u4e4b\u524d\uff1a" + AirCtrlDB.mMode + "          " + temp);
        // The mode is decoded first because every later per-mode list write uses its ordinal; an
        // out-of-range index keeps the previous mode.
        if(temp < AirCtrlDB.MODE.values().length) {
            AirCtrlDB.mMode = AirCtrlDB.MODE.values()[temp];
        }
        OutPutMessage.outputSystem("UI== \u6539\u53d8\u4e4b\u540e\uff1a" + AirCtrlDB.mMode);
        // Bit 3 selects between sleep cells when byte 12 is decoded below, and is cleared there if
        // cell 3 is open.
        int preSleepData = (data & 8) >> 3;
        data = packet[pos++];
        // Temperature code 0..15; it is turned into a set point only after the unit flag in the
        // next bytes is known.
        int dataTempreture = (data & 240) >> 4;
        data = packet[pos++];
        temp = data & 8;
        // Bit 3 means drying in cool or dehumidification mode, and heating switched off in heating
        // mode, matching getData.
        if(temp >> 3 == 1) {
            if(AirCtrlDB.mMode == AirCtrlDB.MODE.Mode_Cool || AirCtrlDB.mMode == AirCtrlDB.MODE.Mode_Dehumidification) {
                AirCtrlDB.bDrying = true;
            } else if(AirCtrlDB.mMode == AirCtrlDB.MODE.Mode_Heating) {
                AirCtrlDB.bHeating = false;
            }
        } else if(temp == 0) {
            if(AirCtrlDB.mMode == AirCtrlDB.MODE.Mode_Cool || AirCtrlDB.mMode == AirCtrlDB.MODE.Mode_Dehumidification) {
                AirCtrlDB.bDrying = false;
            } else if(AirCtrlDB.mMode == AirCtrlDB.MODE.Mode_Heating) {
                AirCtrlDB.bHeating = true;
            }
        }

        if((data & 4) != 0) {
            AirCtrlDB.bPurify = true;
        } else {
            AirCtrlDB.bPurify = false;
        }

        if((data & 2) != 0) {
            AirCtrlDB.bLight = true;
        } else {
            AirCtrlDB.bLight = false;
        }

        if((data & 1) == 1) {
            AirCtrlDB.superstrong = true;
        } else {
            AirCtrlDB.superstrong = false;
        }

        ArrayList temList = (ArrayList) AirCtrlDB.mModeRepository.get(3);
        data = packet[pos++];
        // The unit flag must be read before the temperature is stored because it picks the
        // unitfnum table or the Celsius formula.
        if((data & 128) != 0) {
            AirCtrlDB.bTempUnitC = false;
        } else {
            AirCtrlDB.bTempUnitC = true;
        }

        int tmpUnfSign = (data & 64) >> 6;
        if(tmpUnfSign == 0) {
            // Bit 6 picks the second entry of the pair; e.g. code 1 gives 620 with bit 6 clear and
            // 630 with it set. Codes past the table leave the stored value as it was.
            if(!AirCtrlDB.bTempUnitC && dataTempreture * 2 < this.unitfnum.length) {
                temList.set(AirCtrlDB.mMode.ordinal(), Integer.valueOf(this.unitfnum[dataTempreture * 2] * 10));
            }
        } else if(tmpUnfSign == 1 && !AirCtrlDB.bTempUnitC && dataTempreture * 2 + 1 < this.unitfnum.length) {
            temList.set(AirCtrlDB.mMode.ordinal(), Integer.valueOf(this.unitfnum[dataTempreture * 2 + 1] * 10));
        }

        // 1 is inspiration, 2 exhaust; both 0 and 3 mean shut.
        temp = (data & 48) >> 4;
        if(temp == 1) {
            AirCtrlDB.mVentilation = AirCtrlDB.Ventilation.V_Inspiration;
        } else if(temp == 2) {
            AirCtrlDB.mVentilation = AirCtrlDB.Ventilation.V_Exhaust;
        } else {
            AirCtrlDB.mVentilation = AirCtrlDB.Ventilation.V_Shut;
        }

        data = packet[pos++];
        temp = (data & 240) >> 4;
        ArrayList upDownList = (ArrayList) AirCtrlDB.mModeRepository.get(0);
        upDownList.set(AirCtrlDB.mMode.ordinal(), Integer.valueOf(temp));
        temp = data & 15;
        // A right/left value of 0 is stored as 4.
        temp = temp == 0 ? 4 : temp;
        ArrayList rightLeftList = (ArrayList) AirCtrlDB.mModeRepository.get(1);
        rightLeftList.set(AirCtrlDB.mMode.ordinal(), Integer.valueOf(temp));
        // byte not evaluated
        pos++;
        data = packet[pos++];
        // Humidification ordinal in bits 4..6; zero resets it to shut except in dehumidification
        // mode, where it is left unchanged, and ordinals beyond the enum are ignored.
        temp = data & 112;
        if(temp != 0) {
            temp >>= 4;
            if(temp < AirCtrlDB.Humidification.values().length) {
                AirCtrlDB.mHumidification = AirCtrlDB.Humidification.values()[temp];
            }
        } else if(temp == 0 && AirCtrlDB.mMode != AirCtrlDB.MODE.Mode_Dehumidification) {
            AirCtrlDB.mHumidification = AirCtrlDB.Humidification.H_Shut;
        }

        // half degree flag for the Celsius set temperature
        int tempUncPoint = (data & 8) >> 3;
        // Only for Celsius: code 9 gives 250, or 255 with the half-degree bit.
        int setTemp = (dataTempreture + 16) * 10;
        if(tempUncPoint == 1) {
            if(AirCtrlDB.bTempUnitC) {
                setTemp += 5;
                ArrayList pointList = (ArrayList) AirCtrlDB.mModeRepository.get(3);
                pointList.set(AirCtrlDB.mMode.ordinal(), Integer.valueOf(setTemp));
            }
        } else if(AirCtrlDB.bTempUnitC) {
            ArrayList pointList = (ArrayList) AirCtrlDB.mModeRepository.get(3);
            pointList.set(AirCtrlDB.mMode.ordinal(), Integer.valueOf(setTemp));
        }

        // byte not evaluated
        pos++;
        byte openTime1 = packet[pos++];
        byte openTime2 = packet[pos++];
        // Byte 9 is shared: its bits 4..6 become bits 8..10 of the on count and its low nibble
        // bits 0..3 of the off count, mirroring getData bytes 13..15. Example: bytes 0x64, 0xD4,
        // 0x56 give 1380 for both counts.
        this.remainOpenTime = (openTime2 & 112 & 2047) << 4 | openTime1 & 255;
        byte offtime2 = packet[pos++];
        byte offtime1 = openTime2;
        this.remainOffTime = (offtime2 & 127 & 2047) << 4 | offtime1 & 15;
        data = packet[pos++];
        // Byte 11: bits 5 and 4 arm the power-on and power-off timers.
        if((data & 32) >> 5 == 1) {
            AirCtrlDB.mPowerOnTimer.bTimerOn = true;
        } else {
            AirCtrlDB.mPowerOnTimer.bTimerOn = false;
        }

        if((data & 16) >> 4 == 1) {
            AirCtrlDB.mPowerOffTimer.bTimerOn = true;
        } else {
            AirCtrlDB.mPowerOffTimer.bTimerOn = false;
        }

        AirCtrlDB.SleepModeCell cell = AirCtrlDB.mSleepDBs.get(3);
        data = packet[pos++];
        // Bit 7 opens cell 3 and forces preSleepData to 0, so it must be read before the bit-4
        // cases below.
        if((data & 128) >> 7 == 1) {
            cell.bOpen = true;
            preSleepData = 0;
        } else {
            cell.bOpen = false;
        }

        temp = data & 16;
        // With bit 4 clear: preSleepData 0 closes cells 0..2; 1 closes cells 1..3 and opens cell
        // 0.
        if(temp == 0) {
            if(preSleepData == 0) {
                for(int index = 0; index < 3; ++index) {
                    AirCtrlDB.SleepModeCell sleepCell = AirCtrlDB.mSleepDBs.get(index);
                    sleepCell.bOpen = false;
                    AirCtrlDB.mSleepDBs.set(index, sleepCell);
                }
            } else if(preSleepData == 1) {
                for(int index = 1; index < 4; ++index) {
                    AirCtrlDB.SleepModeCell sleepCell = AirCtrlDB.mSleepDBs.get(index);
                    sleepCell.bOpen = false;
                    AirCtrlDB.mSleepDBs.set(index, sleepCell);
                }

                AirCtrlDB.SleepModeCell sleepCell = AirCtrlDB.mSleepDBs.get(0);
                sleepCell.bOpen = true;
                AirCtrlDB.mSleepDBs.set(0, sleepCell);
            }
        }

        // With bit 4 set: preSleepData 0 opens only cell 1, 1 opens only cell 2; both close cell
        // 3.
        if(temp >> 4 == 1) {
            AirCtrlDB.SleepModeCell sleepCell;
            if(preSleepData == 0) {
                sleepCell = AirCtrlDB.mSleepDBs.get(0);
                sleepCell.bOpen = false;
                AirCtrlDB.mSleepDBs.set(0, sleepCell);
                sleepCell = AirCtrlDB.mSleepDBs.get(2);
                sleepCell.bOpen = false;
                AirCtrlDB.mSleepDBs.set(2, sleepCell);
                sleepCell = AirCtrlDB.mSleepDBs.get(3);
                sleepCell.bOpen = false;
                AirCtrlDB.mSleepDBs.set(3, sleepCell);
                sleepCell = AirCtrlDB.mSleepDBs.get(1);
                sleepCell.bOpen = true;
                AirCtrlDB.mSleepDBs.set(1, sleepCell);
            } else if(preSleepData == 1) {
                sleepCell = AirCtrlDB.mSleepDBs.get(1);
                sleepCell.bOpen = false;
                AirCtrlDB.mSleepDBs.set(1, sleepCell);
                sleepCell = AirCtrlDB.mSleepDBs.get(0);
                sleepCell.bOpen = false;
                AirCtrlDB.mSleepDBs.set(0, sleepCell);
                sleepCell = AirCtrlDB.mSleepDBs.get(3);
                sleepCell.bOpen = false;
                AirCtrlDB.mSleepDBs.set(3, sleepCell);
                sleepCell = AirCtrlDB.mSleepDBs.get(2);
                sleepCell.bOpen = true;
                AirCtrlDB.mSleepDBs.set(2, sleepCell);
            }
        }

        // Bits 2..3: 4 auto, 0 shut, 8 silent; 12 leaves the setting unchanged.
        temp = data & 12;
        if(temp == 4) {
            AirCtrlDB.mSilence = AirCtrlDB.Silence.S_Auto;
        } else if(temp == 0) {
            AirCtrlDB.mSilence = AirCtrlDB.Silence.S_Shut;
        } else if(temp == 8) {
            AirCtrlDB.mSilence = AirCtrlDB.Silence.S_Silence;
        }

        data = packet[pos];
        byte tempre = packet[pos];
        pos++;
        // Both nibbles hold degrees minus 16; e.g. 0xA3 gives 260 and 190 in tenths.
        temp = ((tempre & 240) >> 4) + 16;
        AirCtrlDB.SleepModeCell curveCell = AirCtrlDB.mSleepDBs.get(2);
        curveCell.mTemList.set(0, Integer.valueOf(temp * 10));
        temp = data & 2047;
        temp = (temp & 15) + 16;
        curveCell.mTemList.set(1, Integer.valueOf(temp * 10));
        data = packet[pos++];
        // Bits 0..2 become the count for the current mode.
        temp = data & 7;
        if(temp < 8) {
            ArrayList countList = (ArrayList) AirCtrlDB.mModeRepository.get(2);
            countList.set(AirCtrlDB.mMode.ordinal(), Integer.valueOf(temp));
        }

        // byte not evaluated
        pos++;
        // Bytes 16..18 fill curve temperatures 2..7 two per byte, high nibble first, in the same
        // degrees-minus-16 form.
        data = packet[pos++];
        temp = data & 2047;
        temp &= 240;
        temp = (temp >> 4) + 16;
        curveCell.mTemList.set(2, Integer.valueOf(temp * 10));
        temp = data & 2047;
        temp = (temp & 15) + 16;
        curveCell.mTemList.set(3, Integer.valueOf(temp * 10));
        data = packet[pos++];
        temp = data & 2047;
        temp &= 240;
        temp = (temp >> 4) + 16;
        curveCell.mTemList.set(4, Integer.valueOf(temp * 10));
        temp = data & 2047;
        temp = (temp & 15) + 16;
        curveCell.mTemList.set(5, Integer.valueOf(temp * 10));
        data = packet[pos++];
        temp = data & 2047;
        temp &= 240;
        temp = (temp >> 4) + 16;
        curveCell.mTemList.set(6, Integer.valueOf(temp * 10));
        temp = data & 2047;
        temp = (temp & 15) + 16;
        curveCell.mTemList.set(7, Integer.valueOf(temp * 10));
        // four bytes not evaluated
        pos += 4;
        byte sleep3BgTime1 = packet[pos++];
        byte sleep3BgTime2 = packet[pos++];
        // An 11-bit minute of day, given to every sleep cell opened above, so the sleep flags must
        // be decoded first.
        int bgMin = (sleep3BgTime1 & 7 & 2047) << 8 | sleep3BgTime2 & 255;

        for(int index = 0; index < 4; ++index) {
            AirCtrlDB.SleepModeCell sleepCell = AirCtrlDB.mSleepDBs.get(index);
            if(sleepCell.bOpen) {
                sleepCell.mBeginTime = bgMin;
            }
        }

        data = packet[pos++];
        // Bits 6..7 and 4..5 give the power-on and power-off fire modes: 2 every day, 1 work day,
        // 0 once, 3 leaves the mode unchanged.
        temp = (data & 192) >> 6;
        if(temp == 2) {
            AirCtrlDB.mPowerOnTimer.mfireMode = AirCtrlDB.TimerMode.Timer_Mode_EveryDay;
        } else if(temp == 1) {
            AirCtrlDB.mPowerOnTimer.mfireMode = AirCtrlDB.TimerMode.Timer_Mode_WorkDay;
        } else if(temp == 0) {
            AirCtrlDB.mPowerOnTimer.mfireMode = AirCtrlDB.TimerMode.Timer_Mode_Once;
        }

        temp = (data & 48) >> 4;
        if(temp == 2) {
            AirCtrlDB.mPowerOffTimer.mfireMode = AirCtrlDB.TimerMode.Timer_Mode_EveryDay;
        } else if(temp == 1) {
            AirCtrlDB.mPowerOffTimer.mfireMode = AirCtrlDB.TimerMode.Timer_Mode_WorkDay;
        } else if(temp == 0) {
            AirCtrlDB.mPowerOffTimer.mfireMode = AirCtrlDB.TimerMode.Timer_Mode_Once;
        }

        temp = (data & 7) << 8;
        data = packet[pos++];
        temp |= data & 255;
        // Bits 0..2 and the next byte form minutes of day, e.g. 1380 becomes 23:00.
        AirCtrlDB.mPowerOffTimer.mHours = temp / 60;
        AirCtrlDB.mPowerOffTimer.mMin = temp % 60;
        data = packet[pos++];
        temp = data & 224;
        // A nonzero weekday in bits 5..7 is stored in mDay and compared with today's getDay, which
        // only logs the outcome.
        if(temp != 0) {
            AirCtrlDB.mDay = temp >> 5;
            OutPutMessage.outputSystem("temp:" + AirCtrlDB.mDay);
            int day = getDay(new Date());
            if(day == AirCtrlDB.mDay) {
                OutPutMessage.outputSystem("temp \u76f8\u540c");
            } else {
                OutPutMessage.outputSystem("temp \u8d85\u65f6");
            }
        }

        temp = (data & 7) << 8;
        data = packet[pos++];
        temp |= data & 255;
        AirCtrlDB.mPowerOnTimer.mHours = temp / 60;
        AirCtrlDB.mPowerOnTimer.mMin = temp % 60;
        // two bytes not evaluated
        pos += 2;
        data = packet[pos++];
        // A clear bit 1 sets bBlowPer; bit 0 selects position 8 and turns the environment function
        // on, otherwise position 4 and off are the defaults.
        if((data & 2) >> 1 == 0) {
            AirCtrlDB.bBlowPer = true;
        } else {
            AirCtrlDB.bBlowPer = false;
        }

        temp = data & 1;
        AirCtrlDB.bOpenEnvFun = false;
        AirCtrlDB.mEnvPerPos = 4;
        if(temp == 1) {
            AirCtrlDB.mEnvPerPos = 8;
            AirCtrlDB.bOpenEnvFun = true;
        }

        byte envBits = packet[pos++];
        // Any nonzero byte turns the function on; tests run from bit 7 down, so the lowest set bit
        // wins, e.g. 0x24 ends at position 2.
        if(envBits != 0) {
            AirCtrlDB.bOpenEnvFun = true;
        }

        if((envBits & 128) >> 7 == 1) {
            AirCtrlDB.mEnvPerPos = 7;
        }

        if((envBits & 127) >> 6 == 1) {
            AirCtrlDB.mEnvPerPos = 6;
        }

        if((envBits & 63) >> 5 == 1) {
            AirCtrlDB.mEnvPerPos = 5;
        }

        if((envBits & 31) >> 4 == 1) {
            AirCtrlDB.mEnvPerPos = 4;
        }

        if((envBits & 15) >> 3 == 1) {
            AirCtrlDB.mEnvPerPos = 3;
        }

        if((envBits & 7) >> 2 == 1) {
            AirCtrlDB.mEnvPerPos = 2;
        }

        if((envBits & 3) >> 1 == 1) {
            AirCtrlDB.mEnvPerPos = 1;
        }

        if((envBits & 1) == 1) {
            AirCtrlDB.mEnvPerPos = 0;
        }

        // byte not evaluated
        pos++;
        data = packet[pos++];
        // YawpOn is true only for exactly 1.
        AirCtrlDB.YawpOn = data == 1;
        data = packet[pos++];
        // Arithmetic shift on the sign-extended byte, so a byte of 0x80 or more yields a negative
        // position.
        AirCtrlDB.mEnvCtrlPos = data >> 4;
        data = packet[pos++];
        ArrayList customers = AirCtrlDB.mCustomers;
        AirCtrlDB.customerBaseInfo baseInfo = (AirCtrlDB.customerBaseInfo) customers.get(0);
        // Length and width are taken as signed byte values.
        baseInfo.roomlayout.roomlenth = data;
        data = packet[pos++];
        baseInfo.roomlayout.roomwidth = data;
        data = packet[pos++];
        // room height is sent as two decimal digits
        temp = (data >> 4 & 15) * 10 + (data & 15);
        // Example: 0x28 reads as digits 2 and 8, 28, stored as 2.8.
        baseInfo.roomlayout.roomheight = temp / 10.0F;
        data = packet[pos++];
        AirCtrlDB.Digtalyawp yawp = (AirCtrlDB.Digtalyawp) customers.get(1);
        // Cool and heat ranges are offsets of the received byte by 22 and 29.
        yawp.roominCoolRange = data - 22;
        data = packet[pos++];
        yawp.roominHeatRange = data - 29;
        data = packet[pos++];
        if(data == 1) {
            AirCtrlDB.jieNengisOn = true;
        } else {
            AirCtrlDB.jieNengisOn = false;
        }
        // Recomputed from the just-decoded timer times, so it must follow their decoding.
        this.onhavetimeNum = gethavaTime(AirCtrlDB.mPowerOnTimer.mHours, AirCtrlDB.mPowerOnTimer.mMin);
        this.offhavetimeNum = gethavaTime(AirCtrlDB.mPowerOffTimer.mHours, AirCtrlDB.mPowerOffTimer.mMin);

    }

    /**
     * Adds bytes 2..len-1 as unsigned values and stores the low 8 bits at buf1[len]; buf1 must be
     * longer than len and len at least 2.
     */
    private void FillPacketCheckSum(byte[] buf1, int len) {
        int sum = 0;
        byte[] body = new byte[len - 2];

        int index;
        for(index = 0; index < len - 2; ++index) {
            body[index] = buf1[index + 2];
        }

        for(index = 0; index < len - 2; ++index) {
            sum += body[index] & 255;
        }

        buf1[len] = (byte) (sum & 255);
    }

    /**
     * Calendar.DAY_OF_WEEK starts with Sunday as 1; the shift moves Sunday to the end.
     */
    public static int getDay(Date date) {
        // Uses the default time zone and locale.
        Calendar calendar = Calendar.getInstance();

        calendar.setTime(date);
        // Monday = 1 ... Sunday = 7
        int weekday = calendar.get(Calendar.DAY_OF_WEEK);
        // Example: Wednesday is 4 in Calendar and becomes 3; Sunday's 1 becomes 7.
        if(weekday > 1) {
            weekday--;
        } else if(weekday == 1) {
            weekday = 7;
        }

        return weekday;
    }

    /**
     * Seconds from the current local time to hours:min today, negative once that time has passed;
     * e.g. 10:05 at 10:00:30 gives 270.
     */
    protected int gethavaTime(int hours, int min) {
        Date now = new Date();
        return (hours * 60 + min) * 60 - (now.getHours() * 60 * 60 + now.getMinutes() * 60 + now.getSeconds());
    }
}
