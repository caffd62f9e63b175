/*
 * Builds fixed-layout byte frames holding the current time or a given date and passes each to
 * sendCommand, which wraps it in a BroadcastData and posts it through LocalBroadcastManager under
 * a fixed action string. Both senders call sendCommand with true, so their frames are always
 * broadcast. getInstance keeps the first non-null context it receives in a static field, and every
 * later broadcast uses that context.
 */
package com.jalvilio.command;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.jalvilio.util.CalendarFields;
import com.jalvilio.chiginon.BroadcastData;

import java.util.Calendar;

public class CommandManager {
	private static Context appContext;
	private static CommandManager instance=null;

	private CommandManager(){}

	public static synchronized CommandManager getInstance(Context context){
		if(appContext==null){
			appContext=context;
		}
		if(instance==null){
			instance=new CommandManager();
		}
		return instance;
	}
	public void sendCurrentTime(){
		int year,month,day,hour,minute,second;
		Calendar m = Calendar.getInstance();
		m.setTimeInMillis(System.currentTimeMillis());
		year = m.get(Calendar.YEAR);
		// Calendar.MONTH counts from zero, so March reads 2 and is sent as 3.
		month = m.get(Calendar.MONTH)+1;
		day = m.get(Calendar.DATE);

		hour = m.get(Calendar.HOUR_OF_DAY);
		minute = m.get(Calendar.MINUTE);
		second = m.get(Calendar.SECOND);


		int pos = 0;
		byte[] bytes = new byte[14];
		bytes[pos++]=(byte)0xAB;//固定命令头 1字节
		bytes[pos++]=(byte)0x0; //芯片ID
		bytes[pos++]=(byte)0xB; //芯片ID
		bytes[pos++]=(byte)0xFF;//芯片ID

		bytes[pos++]=(byte)0x93;//命令
		bytes[pos++]=(byte)0x80;//模式


		// Byte 6 is skipped and stays zero from array creation, so the 14 bytes are 4 header,
		// command, mode, zero, 2 year and 5 time fields.
		pos++;
		// The year is written high byte first, so 2024 (0x07E8) becomes 0x07 then 0xE8.
		bytes[pos++]=(byte)((year&0xff00)>>8);//年
		bytes[pos++]=(byte)((year&0x00ff));//年
		bytes[pos++]=(byte)((month&0xff));//月
		bytes[pos++]=(byte)((day&0xff));//日
		bytes[pos++]=(byte)((hour&0xff));//时
		bytes[pos++]=(byte)((minute&0xff));//分
		bytes[pos++]=(byte)((second&0xff));//秒

		sendCommand(true,bytes);
	}

	public void sendDate(long _datetime){
		CalendarFields cf = new CalendarFields(_datetime);
		int pos = 0;
		byte[] bytes = new byte[12];
		bytes[pos++]=(byte)0xAB;//固定命令头 1字节
		bytes[pos++]=(byte)0x0; //芯片ID
		bytes[pos++]=(byte)0x9; //芯片ID
		bytes[pos++]=(byte)0xFF;//芯片ID

		bytes[pos++]=(byte)0x51;//命令
		bytes[pos++]=(byte)0x80;//模式

		pos++;
		// Here the year takes one byte as an offset from 2000, so 2024 is sent as 24, filling 12
		// bytes in total.
		bytes[pos++]=(byte)(cf.year-2000);//年
		bytes[pos++]=(byte)(cf.month);//月
		bytes[pos++]=(byte)(cf.day);//日
		bytes[pos++]=(byte)(cf.hour);//时
		bytes[pos++]=(byte)(cf.minute);//分


		sendCommand(true,bytes);
	}


	/**
	 * Nothing is sent when send is false; any exception from the broadcast is caught and only
	 * logged, so callers never see a failure.
	 */
	private void sendCommand(boolean send,byte[] data){
		if(send){
			BroadcastData d = new BroadcastData(10);
			if(d.data!=null){
				d.data=null;
			}
			d.data=data;

			Intent intent = new Intent("co.megachps.chignonmonitor.DATA_RECEIVED_FROM_ACTIVITY");
			intent.putExtra("command",d);
			try {
				Log.d("lq", "broadcastData");
				LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
			} catch (Exception e) {
				Log.e("CommandManager", e.toString());
			}
		}
	}
}
