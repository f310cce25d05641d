/*
 * Receives incoming SMS broadcasts and turns replies from registered alarm devices into stored
 * state and a Persian summary. onReceive joins the message parts, compares the sender with each
 * device number from mshDevice, and for each match calls setActiveDeviceId before getPersianText.
 * getPersianText lowercases and trims the text, then runs a fixed chain of static parsers. Each
 * parser recognises one reply format, records fields through mshDevice.putValue and returns
 * non-empty text; the first non-empty result ends the chain. Most parsers catch their own
 * exceptions; exceptions from the others are caught in getPersianText.
 */
package com.rentazo.a550;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import java.sql.Timestamp;
import java.util.Date;

public class SmsReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any exception while decoding or matching ends handling of this broadcast, and nothing
		// further is recorded.
		try {
			Bundle bundle = intent.getExtras(); // ---get the SMS message passed
												// in---

			SmsMessage[] msgs = null;
			String messageReceived = "";

			if (bundle != null) {
				// ---retrieve the SMS message received---
				Object[] pdus = (Object[]) bundle.get("pdus");
				// A long SMS arrives as several PDUs. Each body is appended followed by a newline,
				// so parts "abc" and "def" become "abc\ndef\n"; the trailing newline is later
				// removed by trim.
				msgs = new SmsMessage[pdus.length];
				for (int i = 0; i < msgs.length; i++) {
					msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
					messageReceived += msgs[i].getMessageBody().toString();
					messageReceived += "\n";
				}

				// Only the first part's originating address is used as the sender.
				String senderPhoneNumber = msgs[0].getOriginatingAddress();
				// The context is given to mshDevice before the count and number lookups that
				// follow.
				mshDevice.setAppContext(context);
				int count = mshDevice.getDeviceCount();
				String value = "Sender=" + senderPhoneNumber;

				// Device ids are 1-based and run from 1 to count inclusive; when count is 0
				// nothing is parsed.
				for (int i = 1; i <= count; i++) {
					String phoneNumber = mshDevice.getDeviceNumberById(i);
					value += "\nid=" + i + " number=" + phoneNumber;

					// Compares the sender's last ten characters with the stored number minus its
					// first character, so a country prefix is ignored. For example, sender
					// "+985551234567" gives "5551234567", which matches a stored "05551234567".
					if (senderPhoneNumber.length() >= 10 && senderPhoneNumber
							.substring(senderPhoneNumber.length() - 10)
							.equals(phoneNumber.substring(1))) {
						value += " true";
						// Every matching id is made active and the message is parsed again, so two
						// ids with the same number parse it twice, with the later id left active.
						mshDevice.setActiveDeviceId(i);
						// The returned text is not used here; the call matters for the values it
						// records through mshDevice.
						getPersianText(messageReceived, context, intent);
					}
				}
			}
		} catch (Exception ex) {

		}
	}

	public static String getPersianText(String rmsg, Context context, Intent intent) {
		// Parsers compare against lowercase English prefixes. Trimming also drops the newline that
		// onReceive appends after the last part.
		String s = rmsg.toLowerCase().trim();
		String msg = s;
		try {
			// each parser is tried in turn; the first non-empty result wins
			check: {
				msg = ChangePass(s);
				if (!msg.equals(""))
					break check;
				// ZoneStatus must run before ZoneChange, because a "zone1" status list also starts
				// with "z" and would otherwise be taken as a single zone change.
				msg = ZoneStatus(s);
				if (!msg.equals(""))
					break check;
				msg = ZoneChange(s);
				if (!msg.equals(""))
					break check;
				msg = TrigerChange(s);
				if (!msg.equals(""))
					break check;
				msg = PowerChange(s);
				if (!msg.equals(""))
					break check;
				msg = LineChange(s);
				if (!msg.equals(""))
					break check;
				// ArmChange matches "system is arm", "system is disarm" and "system is halfarm"
				// anywhere in the text, so such replies never reach SystemArmStatus or
				// SystemStatus.
				msg = ArmChange(s);
				if (!msg.equals(""))
					break check;
				msg = SystemArmStatus(s);
				if (!msg.equals(""))
					break check;
				msg = SystemStatus(s);
				if (!msg.equals(""))
					break check;
				msg = RelayChange(s);
				if (!msg.equals(""))
					break check;
				// PhoneNumbers runs before PhoneNumber. For a short list it returns "NoAction",
				// which is non-empty, so a "sa " reply stops here.
				msg = PhoneNumbers(s);
				if (!msg.equals(""))
					break check;
				msg = PhoneNumber(s);
				if (!msg.equals(""))
					break check;
				msg = TrigerStatus(s);
				if (!msg.equals(""))
					break check;
				msg = RelayStatus(s);
				if (!msg.equals(""))
					break check;
				msg = Signal(s);
				if (!msg.equals(""))
					break check;
				msg = SystemStatus2(s);
				if (!msg.equals(""))
					break check;
				// ChargeSMS is last, so it only sees text that no other parser recognised.
				msg = ChargeSMS(s);
			}

		} catch (Exception ex) {
		}

		// If a parser throws, msg still holds the empty result of the parser before it, so the
		// method returns the empty string.
		return msg;
	}

	/**
	 * Parses a relay list of the form "r1=... r2=...": the six relay states follow "=" signs 1 to
	 * 6, and the arm state follows the seventh.
	 */
	private static String RelayStatus(String rmsg) {
		String msg = "";
		String tmp;
		if (rmsg.substring(0, 2).equals("r1")) {
			msg = "";
			String[] atmp = rmsg.split("=");
			for (int i = 0; i < 6; i++) {
				// Takes the first three characters after each "="; for "r1=off r2=on" part 1 is
				// "off r2", giving "off". Any value other than exactly "off" is shown as active.
				tmp = atmp[i + 1].substring(0, 3);
				// The raw value is stored trimmed, so "on " is recorded as "on".
				mshDevice.putValue("r" + (i + 1), tmp.trim());
				if (tmp.equals("off")) {
					tmp = "غیر فعال";
				} else {
					tmp = "فعال";
				}
				msg = msg + "\n\r خروجی " + (i + 1) + " : " + tmp + " است.";
			}

			// The arm word is read from characters 1 to 3 of part 7, skipping the character right
			// after "=".
			tmp = atmp[7].substring(1, 4);
			if (tmp.equals("arm")) {
				mshDevice.putValue("arm", "on");
				tmp = "فعال";
			} else if (tmp.equals("hal")) {
				mshDevice.putValue("arm", "half");
				tmp = "نیمه فعال ";
			} else {
				mshDevice.putValue("arm", "off");
				tmp = "غیر فعال";
			}
			msg = msg + "\n\r دزدگیر : " + tmp + " است.";
		}

		return msg;
	}

	private static String SystemStatus2(String rmsg) {
		String msg = "", tmp;
		// Splits on "system" anywhere in the text, so atmp[1] is everything after its first
		// occurrence.
		String[] atmp = rmsg.split("system");
		if (atmp.length > 1) {
			tmp = atmp[1];
			// For "... system disarm", atmp[1] is " disarm" and characters 1 to 3 give "dis".
			tmp = tmp.substring(1, 4);
			if (tmp.equals("dis")) {
				mshDevice.putValue("arm", "off");
				mshDevice.putValue("in5", "غیر فعال");
				msg = "دزدگیر غیرفعال";
			} else if (tmp.equals("hal")) {
				mshDevice.putValue("arm", "half");
				msg = "دزدگیر نیمه فعال";
			} else if (tmp.equals("arm")) {
				mshDevice.putValue("arm", "on");
				mshDevice.putValue("in5", "فعال");
				msg = "دزدگیر فعال";
			} else {
				// Covers wordings with a three-letter word in between: " is arm" gives "arm" at
				// characters 4 to 6. If neither position matches, msg stays empty.
				tmp = atmp[1].substring(4, 7);
				if (tmp.equals("dis")) {
					mshDevice.putValue("arm", "off");
					mshDevice.putValue("in5", "غیر فعال");
					msg = "دزدگیر غیرفعال";
				} else if (tmp.equals("arm")) {
					mshDevice.putValue("arm", "on");
					mshDevice.putValue("in5", "فعال");
					msg = "دزدگیر فعال";
				} else if (tmp.equals("hal")) {
					mshDevice.putValue("arm", "half");
					msg = "دزدگیر نیمه فعال";
				}
			}
		}

		return msg;
	}

	private static String TrigerStatus(String rmsg) {
		String msg = "";
		String tmp;
		// Expects "triger" followed by colon-separated fields: four trigger states, then two
		// on/off fields and then the arm word.
		if (rmsg.substring(0, 6).equals("triger")) {
			msg = "";
			String[] atmp = rmsg.split(":");
			for (int i = 0; i < 4; i++) {
				// Characters 1 to 3 of each field are compared with "off". Keys in1 to in4 receive
				// the Persian label, not the raw value.
				if (atmp[i + 1].substring(1, 4).equals("off")) {
					tmp = "غیر فعال";
				} else {
					tmp = "فعال";
				}
				msg = msg + "\n\r تریگر " + (i + 1) + " : " + tmp + " است.";
				mshDevice.putValue("in" + (i + 1), tmp);
			}
			// Field 5 is stored under in6 and field 6 under in7, again as Persian labels.
			if (atmp[5].substring(1, 4).equals("off")) {
				tmp = "قطع";
			} else {
				tmp = "وصل";
			}
			mshDevice.putValue("in6", tmp);
			msg = msg + "\n\r خط : " + tmp + " است.";

			if (atmp[6].substring(1, 4).equals("off")) {
				tmp = "قطع";
			} else {
				tmp = "وصل";
			}
			mshDevice.putValue("in7", tmp);
			msg = msg + "\n\r برق : " + tmp + " است.";

			// The trimmed seventh field must equal "disarm" or "halfar" exactly; anything else
			// counts as armed. The half-armed case leaves in5 unchanged.
			tmp = atmp[7].trim();
			if (tmp.equals("disarm")) {
				tmp = "غیر فعال";
				mshDevice.putValue("in5", tmp);
				mshDevice.putValue("arm", "off");
			} else if (tmp.equals("halfar")) {
				mshDevice.putValue("arm", "half");
				tmp = "دزدگیر نیمه فعال";
			} else {
				tmp = "فعال";
				mshDevice.putValue("in5", tmp);
				mshDevice.putValue("arm", "on");
			}
			msg = msg + "\n\r دزدگیر : " + tmp + " است.";
		}

		return msg;
	}

	private static String PhoneNumber(String rmsg) {
		String msg = "", tmp;
		// Handles a single-number reply such as "sa1: 5551234". The first two letters pick SA, GA
		// or LA, and character 2 is the slot.
		tmp = rmsg.substring(0, 2);
		String code = "";
		if (tmp.equals("sa")) {
			code = "SA";
		}
		if (tmp.equals("ga")) {
			code = "GA";
		}
		if (tmp.equals("la")) {
			code = "LA";
		}
		if (!code.equals("")) {
			// Takes everything from index 5 on, so "sa1: 5551234" records "5551234" under key
			// "SA1" and returns "SA1:5551234".
			tmp = rmsg.substring(5).trim();
			msg = code + rmsg.substring(2, 3) + ":" + tmp;
			mshDevice.putValue(code + rmsg.substring(2, 3), tmp);
		}

		return msg;

	}

	private static String PhoneNumbers(String rmsg) {
		String msg = "", tmp;
		tmp = rmsg.substring(0, 3);
		String code = "";
		// A list starts with either "s0:" or "sa "; the g and l forms select GA and LA in the same
		// way.
		if (tmp.equals("s0:") || tmp.equals("sa ")) {
			code = "SA";
		}
		if (tmp.equals("g0:") || tmp.equals("ga ")) {
			code = "GA";
		}
		if (tmp.equals("l0:") || tmp.equals("la ")) {
			code = "LA";
		}
		if (!code.equals("")) {

			// Line breaks become spaces so entries can be split on ":" alone. The appended space
			// keeps the last entry from being shorter than the others.
			String s = rmsg.replace('\r', ' ').replace('\n', ' ');
			msg = "";
			String[] atmp = (s + " ").split(":");
			// Fewer than five colon parts (fewer than four entries) yields "NoAction", which still
			// counts as a match and stops the chain.
			if (atmp.length < 5) {
				msg = "NoAction";
			} else {
				for (int i = 0; i < atmp.length - 1; i++) {
					tmp = atmp[i + 1];
					// For entries 0 to 8, the last two characters are dropped. These are the next
					// label, as in "111 s1" becoming "111 ". Entry 9 and later are kept whole, and
					// a part of two characters or fewer becomes empty.
					if (tmp.length() > 2 && i < 9)
						tmp = tmp.substring(0, tmp.length() - 2);
					else if (tmp.length() > 2)
						tmp = tmp.substring(0, tmp.length());
					else
						tmp = "";
					// Keeps only the text before any "triger" or "trg" that follows the numbers in
					// the same reply.
					tmp = tmp.split("triger")[0].split("trg")[0];
					msg = msg + "\n\r " + i + " : " + tmp;
					// The PhoneDate timestamp is rewritten on every entry, so it ends at the time
					// of the last one.
					mshDevice.putValue("PhoneDate",
							new Timestamp(new Date().getTime()).toString());
					mshDevice.putValue(code + i, tmp.trim());
				}
			}
		}

		return msg;

	}

	// +CSQ: 21,0
	private static String Signal(String rmsg) {
		String msg = "";

		// For "+csq: 21,0", text from index 6 is "21,0" and the part before the comma gives 21.0.
		if (rmsg.substring(0, 4).equals("+csq")) {
			float level = Float.parseFloat(rmsg.substring(6).split(",")[0]);
			// Signal bands are above 18, above 15, above 13, above 10 and above 5, with everything
			// else meaning no signal; 21 falls in the top band.
			if (level > 18)
				msg = "آنتن دهی خیلی خوب";
			else if (level > 15)
				msg = "آنتن دهی خوب";
			else if (level > 13)
				msg = "آنتن دهی متوسط";
			else if (level > 10)
				msg = "آنتن دهی ضعیف";
			else if (level > 5)
				msg = "آنتن دهی خیلی ضعیف";
			else
				msg = "بدون آنتن";
			// The numeric level is stored, not the label.
			mshDevice.putValue("Signal", level);
			mshDevice.putValue("SignalDate",
					new Timestamp(new Date().getTime()).toString());

		}
		return msg;
	}

	private static String ChangePass(String rmsg) {
		String msg = "", tmp;
		try {
			// For "new pass: 1234", characters 10 to 13 give the four-character password "1234". A
			// shorter text throws, is caught, and returns empty.
			if (rmsg.substring(0, 8).equals("new pass")) {
				tmp = rmsg.substring(10, 14);
				mshDevice.putValue("password", tmp);
				msg = "کلمه عبور تغییر کرد";
			}
		} catch (Exception ex) {

		}

		return msg;
	}

	private static String ChargeSMS(String rmsg) {
		String msg = "";
		try {
			// Compares the stored ChargeSMSdate with now plus one second. With no stored value the
			// default is now, which is not after d1, so nothing matches.
			java.sql.Date d1 = new java.sql.Date(
					System.currentTimeMillis() + 1000L);
			java.sql.Date d2 = new java.sql.Date(
					mshDevice.getValue("ChargeSMSdate",
							System.currentTimeMillis()));
			// While ChargeSMSdate lies in the future, any otherwise unrecognised text is returned
			// whole and saved as ChargeTXT with a timestamp.
			if (d2.after(d1)) {
				msg = rmsg;
				mshDevice.putValue("ChargeDate",
						new Timestamp(new Date().getTime()).toString());
				mshDevice.putValue("ChargeTXT", msg);
			}
		} catch (Exception ex) {

		}
		return msg;
	}

	private static String RelayChange(String rmsg) {
		String msg = "", tmp;
		try {
			tmp = rmsg.substring(0, 5);
			if (tmp.equals("relay")) {
				// Character 5 is the relay number, so "relay2 on" yields relay 2.
				msg = "خروجی " + rmsg.substring(5, 6);
				if (rmsg.indexOf("on") != -1) {
					tmp = "فعال";
				} else if (rmsg.indexOf("off") != -1) {
					tmp = "غیر فعال";
				}
				// Checked after "on" and "off" because "on/off" contains both; this momentary
				// label overrides them.
				if (rmsg.indexOf("on/off") != -1) {
					tmp = "لحظه ای";
				}
				msg = msg + tmp + " است";
			}
		} catch (Exception ex) {

		}
		return msg;
	}

	private static String SystemStatus(String rmsg) {
		String msg = "", tmp;

		try {
			// Handles full status replies starting with "system". Exactly seven colon parts use
			// the "by" layout; any other count uses the keyword layout.
			if (rmsg.substring(0, 6).equals("system")) {
				String[] atmp = rmsg.split(":");

				if (atmp.length == 7) {
					tmp = atmp[1].substring(1, 4);
					msg = "";
					if (tmp.equals("arm")) {
						msg = msg + "دزدگیر فعال\n\r";
						mshDevice.putValue("arm", "on");
					} else if (tmp.equals("hal")) {
						mshDevice.putValue("arm", "half");
						msg = msg + "دزدگیر نیمه فعال";
					} else {
						msg = msg + "دزدگیر غیرفعال\n\r";
						mshDevice.putValue("arm", "off");
					}
					// In the seven-part layout, the text after "by " starts with c (call), s (SMS)
					// or another letter (remote). The id runs from the next character up to the
					// first space.
					tmp = rmsg.split("by ")[1];
					if (tmp.indexOf('c') == 0) {
						mshDevice.putValue("armType", "call");
						msg = msg + "با تماس\n\r";
						tmp = tmp.substring(1, tmp.indexOf(" "));
						msg = msg + tmp + "\n\r";
						mshDevice.putValue("armInfo", tmp);
					} else if (tmp.indexOf('s') == 0) {
						mshDevice.putValue("armType", "sms");
						msg = msg + "با اس ام اس\n\r";
						tmp = tmp.substring(1, tmp.indexOf(" "));
						msg = msg + tmp + "\n\r";
						mshDevice.putValue("armInfo", tmp);
					} else {
						mshDevice.putValue("armType", "remote");
						msg = msg + "با  ریموت\n\r";
						tmp = tmp.substring(1, tmp.indexOf(" "));
						// The remote id is replaced by a stored "remote<id>name" value when one
						// exists, with the id itself as the default.
						tmp = mshDevice.getValue("remote" + tmp + "name", tmp);
						msg = msg + tmp + "\n\r";
						mshDevice.putValue("armInfo", tmp);
					}

					// Parts 2 to 5 carry power, line, relay 1 and relay 2, and characters 1 to 2
					// are compared with "on".
					if (atmp[2].substring(1, 3).equals("on")) {
						msg = msg + "برق وصل\n\r";
						mshDevice.putValue("power", "on");
					} else {
						msg = msg + "برق قطع\n\r";
						mshDevice.putValue("power", "off");
					}
					if (atmp[3].substring(1, 3).equals("on")) {
						msg = msg + "خط تلفن وصل\n\r";
						mshDevice.putValue("line", "on");
					} else {
						msg = msg + "خط تلفن قطع\n\r";
						mshDevice.putValue("line", "off");
					}
					if (atmp[4].substring(1, 3).equals("on")) {
						msg = msg + "خروجی 1 فعال\n\r";
						mshDevice.putValue("r1", "on");
					} else {
						msg = msg + "خروجی 1 غیر فعال\n\r";
						mshDevice.putValue("r1", "off");
					}

					if (atmp[5].substring(1, 3).equals("on")) {
						msg = msg + "خروجی 2 فعال\n\r";
						mshDevice.putValue("r2", "on");
					} else {
						msg = msg + "خروجی 2 غیرفعال\n\r";
						mshDevice.putValue("r2", "off");

					}

				} else {
					// In the keyword layout, part 1 holds both the arm state and the arm method.
					// The id is the text of part 2 before its first space, and parts 3 to 6 hold
					// power, line and the two relays.
					tmp = atmp[1].substring(1, 4);
					msg = "";
					if (tmp.equals("arm")) {
						msg = msg + "دزدگیر فعال\n\r";
						mshDevice.putValue("arm", "on");
					} else if (tmp.equals("hal")) {
						mshDevice.putValue("arm", "half");
						msg = "دزدگیر نیمه فعال";
					} else {
						msg = msg + "دزدگیر غیرفعال\n\r";
						mshDevice.putValue("arm", "off");
					}
					tmp = atmp[1];
					if (tmp.indexOf("sms") != -1) {
						msg = msg + "با اس ام اس\n\r";
						mshDevice.putValue("armType", "sms");
						tmp = atmp[2];
						tmp = tmp.substring(0, tmp.indexOf(" "));
						mshDevice.putValue("armInfo", tmp);
					} else if (tmp.indexOf("call") != -1) {
						msg = msg + "با تماس\n\r";
						mshDevice.putValue("armType", "call");
						tmp = atmp[2];
						tmp = tmp.substring(0, tmp.indexOf(" "));
						mshDevice.putValue("armInfo", tmp);
					} else if (tmp.indexOf("keypad") != -1) {
						msg = msg + "با کیپد\n\r";
						mshDevice.putValue("armType", "keypad");
						tmp = atmp[2];
						tmp = tmp.substring(0, tmp.indexOf(" "));
						mshDevice.putValue("armInfo", tmp);
					} else {
						msg = msg + "با ریموت\n\r";
						mshDevice.putValue("armType", "remote");
						tmp = atmp[2];
						tmp = tmp.substring(0, tmp.indexOf(" "));
						tmp = mshDevice.getValue("remote" + tmp + "name", tmp);
						msg = msg + tmp + "\n\r";
						mshDevice.putValue("armInfo", tmp);
					}

					if (atmp[3].substring(1, 3).equals("on")) {
						msg = msg + "برق وصل\n\r";
						mshDevice.putValue("power", "on");
					} else {
						msg = msg + "برق قطع\n\r";
						mshDevice.putValue("power", "off");
					}
					if (atmp[4].substring(1, 3).equals("on")) {
						msg = msg + "خط تلفن وصل\n\r";
						mshDevice.putValue("line", "on");
					} else {
						msg = msg + "خط تلفن قطع\n\r";
						mshDevice.putValue("line", "off");
					}

					if (atmp[5].substring(1, 3).equals("on")) {
						msg = msg + "خروجی 1 فعال\n\r";
						mshDevice.putValue("r1", "on");
					} else {
						msg = msg + "خروجی 1 غیر فعال\n\r";
						mshDevice.putValue("r1", "off");
					}

					if (atmp[6].substring(1, 3).equals("on")) {
						msg = msg + "خروجی 2 فعال\n\r";
						mshDevice.putValue("r2", "on");
					} else {
						msg = msg + "خروجی 2 غیرفعال\n\r";
						mshDevice.putValue("r2", "off");

					}

					// Optional part 8 sets language to 0 for "en" and 1 otherwise; optional part 9
					// sets secret to 1 for "on".
					if (atmp.length > 8) {
						if (atmp[8].substring(1, 3).equals("en"))
							mshDevice.putValue("language", 0);
						else
							mshDevice.putValue("language", 1);
					}

					if (atmp.length > 9) {
						if (atmp[9].substring(1, 3).equals("on"))
							mshDevice.putValue("secret", 1);
						else
							mshDevice.putValue("secret", 0);
					}

				}
				// "halfarm" anywhere overrides the arm state parsed above; "keypad-user" sets
				// keypad arming by the main user.
				if (rmsg.indexOf("halfarm") != -1) {
					mshDevice.putValue("arm", "half");
				}

				if (rmsg.indexOf("keypad-user") != -1) {
					mshDevice.putValue("armType", "keypad");
					mshDevice.putValue("armInfo", "Main User");
				}
			} else {
				if (rmsg.indexOf("halfarm") != -1) {
					mshDevice.putValue("arm", "half");
				}
			}

		} catch (Exception ex) {

		}

		return msg;
	}

	private static String SystemArmStatus(String rmsg) {
		String msg = "", tmp;
		try {
			if (rmsg.substring(0, 9).equals("system is")) {
				msg = "دزدگیر ";
				// "disarm" is tested first and "halfarm" second; anything else counts as armed.
				if (rmsg.indexOf("disarm") != -1) {
					mshDevice.putValue("arm", "off");
					msg = msg + "غیر فعال ";
				} else if (rmsg.indexOf("halfarm") != -1) {
					mshDevice.putValue("arm", "half");
					msg = msg + "دزدگیر نیمه فعال";

				} else {
					mshDevice.putValue("arm", "on");
					msg = msg + " فعال ";
				}
				if (rmsg.indexOf("sms") != -1) {
					mshDevice.putValue("armType", "sms");
					msg = msg + "پیامک";
					mshDevice.putValue("armInfo", rmsg.split(":")[1]);
				} else if (rmsg.indexOf("call") != -1) {
					mshDevice.putValue("armType", "call");
					msg = msg + "تماس";
					mshDevice.putValue("armInfo", rmsg.split(":")[1]);
				} else if (rmsg.indexOf("remot") != -1) {
					mshDevice.putValue("armType", "remote");
					msg = msg + "ریموت";
					// Uses the text after the second occurrence of "remot" as the remote id; if
					// "remot" appears only once this throws, and msg built so far is returned.
					tmp = rmsg.split("remot")[2];
					tmp = mshDevice.getValue("remote" + tmp + "name", tmp);
					mshDevice.putValue("armInfo", tmp);
				}

				if (rmsg.indexOf("halfarm") != -1) {
					mshDevice.putValue("arm", "half");
				}

			} else {
				if (rmsg.indexOf("halfarm") != -1) {
					mshDevice.putValue("arm", "half");
				}
			}
		} catch (Exception ex) {

		}

		return msg;
	}

	private static String ArmChange(String rmsg) {
		String msg = "";
		String tmp;
		try {
			// English phrases set arm, then armType by keypad, sms or remot in that order of
			// priority. The text itself is returned as msg.
			if (rmsg.indexOf("system is arm") != -1) {
				mshDevice.putValue("arm", "on");
				if (rmsg.indexOf("keypad") != -1)
					mshDevice.putValue("armType", "keypad");
				else if (rmsg.indexOf("sms") != -1)
					mshDevice.putValue("armType", "sms");
				else if (rmsg.indexOf("remot") != -1)
					mshDevice.putValue("armType", "remote");
				if (rmsg.indexOf("main") != -1)
					mshDevice.putValue("armInfo", " Main User");
				msg = rmsg;
			} else if (rmsg.indexOf("system is disarm") != -1) {
				mshDevice.putValue("arm", "off");
				if (rmsg.indexOf("keypad") != -1)
					mshDevice.putValue("armType", "keypad");
				else if (rmsg.indexOf("sms") != -1)
					mshDevice.putValue("armType", "sms");
				else if (rmsg.indexOf("remot") != -1)
					mshDevice.putValue("armType", "remote");
				if (rmsg.indexOf("main") != -1)
					mshDevice.putValue("armInfo", " Main User");
				msg = rmsg;
			} else if (rmsg.indexOf("system is halfarm") != -1) {
				mshDevice.putValue("arm", "half");
				if (rmsg.indexOf("keypad") != -1)
					mshDevice.putValue("armType", "keypad");
				else if (rmsg.indexOf("sms") != -1)
					mshDevice.putValue("armType", "sms");
				else if (rmsg.indexOf("remot") != -1)
					mshDevice.putValue("armType", "remote");
				if (rmsg.indexOf("main") != -1)
					mshDevice.putValue("armInfo", " Main User");
				msg = rmsg;
			}

			// The Persian phrases are checked independently of the English ones and can override
			// what was set above.
			if (rmsg.indexOf("دزدگیر فعال") != -1) {
				mshDevice.putValue("arm", "on");
				if (rmsg.indexOf("صفحه") != -1 || rmsg.indexOf("پد") != -1)
					mshDevice.putValue("armType", "keypad");
				else if (rmsg.indexOf("اس ام اس") != -1)
					mshDevice.putValue("armType", "sms");
				else if (rmsg.indexOf("ریموت") != -1)
					mshDevice.putValue("armType", "remote");
				if (rmsg.indexOf("کاربر") != -1)
					mshDevice.putValue("armInfo", "کاربر اصلی");
				msg = rmsg;
			} else if (rmsg.indexOf("دزدگیر غیرفعال") != -1) {
				mshDevice.putValue("arm", "off");
				if (rmsg.indexOf("صفحه") != -1 || rmsg.indexOf("پد") != -1)
					mshDevice.putValue("armType", "keypad");
				else if (rmsg.indexOf("اس ام اس") != -1)
					mshDevice.putValue("armType", "sms");
				else if (rmsg.indexOf("ریموت") != -1)
					mshDevice.putValue("armType", "remote");
				if (rmsg.indexOf("کاربر") != -1)
					mshDevice.putValue("armInfo", "کاربر اصلی");
				msg = rmsg;
			} else if (rmsg.indexOf("دزدگیر نیمه فعال") != -1) {
				mshDevice.putValue("arm", "half");
				if (rmsg.indexOf("صفحه") != -1 || rmsg.indexOf("پد") != -1)
					mshDevice.putValue("armType", "keypad");
				else if (rmsg.indexOf("اس ام اس") != -1)
					mshDevice.putValue("armType", "sms");
				else if (rmsg.indexOf("ریموت") != -1)
					mshDevice.putValue("armType", "remote");
				if (rmsg.indexOf("کاربر") != -1)
					mshDevice.putValue("armInfo", "کاربر اصلی");
				msg = rmsg;
			} else if (rmsg.indexOf("دزد") != -1 && rmsg.indexOf("فعال") != -1) {
				// The generic case compares characters 6 to 9 with the active word to choose on,
				// half or off.
				tmp = rmsg.substring(6, 10);
				if (tmp.equals("فعال")) {
					mshDevice.putValue("arm", "on");
				} else if (tmp.indexOf("مه") != -1) {
					mshDevice.putValue("arm", "half");
				} else {
					mshDevice.putValue("arm", "off");
				}
				if (rmsg.indexOf("پد") == -1) {
					tmp = rmsg.split(":")[1];
					tmp = mshDevice.getValue("remote" + tmp + "name", tmp);
					mshDevice.putValue("armInfo", tmp);
				}
				if (rmsg.indexOf("اس ام اس") != -1)
					mshDevice.putValue("armType", "sms");
				else if (rmsg.indexOf("تماس") != -1)
					mshDevice.putValue("armType", "call");
				else if (rmsg.indexOf("پد") != -1) {
					mshDevice.putValue("armType", "keypad");
					if (rmsg.indexOf("کاربر") != -1) {
						mshDevice.putValue("armInfo", "کاربر اصلی");
					} else {
						mshDevice.putValue("armInfo", "A/D");
					}

				} else {
					mshDevice.putValue("armType", "remote");
					tmp = rmsg.split(":")[1];
					tmp = mshDevice.getValue("remote" + tmp + "name", tmp);
					mshDevice.putValue("armInfo", tmp);
				}
				msg = rmsg;

				if (rmsg.indexOf("halfarm") != -1) {
					mshDevice.putValue("arm", "half");
				}
				// Whenever a match occurred, armInfo is finally replaced by the text after the
				// first colon, or by its stored remote name. Any armInfo set earlier is
				// overwritten, and with no colon the lookup key is "remotename".
				if (!msg.equals("")) {
					tmp = "";
					try {
						tmp = rmsg.split(":")[1].trim();

					} catch (Exception ex) {
					}
					tmp = mshDevice.getValue("remote" + tmp + "name", tmp);
					mshDevice.putValue("armInfo", tmp);
				}
				return msg;
			}
			if (rmsg.indexOf("halfarm") != -1) {
				mshDevice.putValue("arm", "half");
			}
			// Same final armInfo step for the English and specific Persian cases.
			if (!msg.equals("")) {
				tmp = "";
				try {
					tmp = rmsg.split(":")[1].trim();

				} catch (Exception ex) {
				}
				tmp = mshDevice.getValue("remote" + tmp + "name", tmp);
				mshDevice.putValue("armInfo", tmp);
			}
		} catch (Exception ex) {

		}
		return msg;
	}

	private static String PowerChange(String rmsg) {
		String msg = "";
		try {
			// "disconnect power" is tested before "connect power" because the second is contained
			// in the first.
			if (rmsg.indexOf("برق قطع") != -1 || rmsg.indexOf("disconnect power") != -1) {
				mshDevice.putValue("power", "off");
				msg = "برق قطع";
			} else if (rmsg.indexOf("برق وصل") != -1 || rmsg.indexOf("connect power") != -1) {
				mshDevice.putValue("power", "on");
				msg = "برق وصل";
			}
		} catch (Exception ex) {

		}
		return msg;
	}

	private static String LineChange(String rmsg) {
		String msg = "";
		try {
			// "disconnect line" is tested before "connect line" for the same reason.
			if (rmsg.indexOf("خط تلفن قطع") != -1 || rmsg.indexOf("disconnect line") != -1) {
				mshDevice.putValue("line", "off");
				msg = "خط تلفن قطع";
			} else if (rmsg.indexOf("خط تلفن وصل") != -1 || rmsg.indexOf("connect line") != -1) {
				mshDevice.putValue("line", "on");
				msg = "خط تلفن وصل";
			}
		} catch (Exception ex) {

		}
		return msg;
	}

	private static String TrigerChange(String rmsg) {
		String msg = "";
		try {
			// Either "message is" anywhere or a leading "ma" marks a trigger message. The text
			// after the first colon is stored as MA.
			if (rmsg.indexOf("message is") != -1) {
				mshDevice.putValue("MA", rmsg.split(":")[1]);
				msg = "تریگر  " + rmsg.split(":")[1];
			} else {
				String tmp = rmsg.substring(0, 2);
				if (tmp.equals("ma")) {
					mshDevice.putValue("MA", rmsg.split(":")[1]);
					msg = "تریگر " + tmp + " " + rmsg.split(":")[1];
				}
			}

		} catch (Exception ex) {

		}
		return msg;
	}

	private static String ZoneChange(String rmsg) {
		ShowMessage(rmsg);
		String msg = "";
		try {
			if (rmsg.indexOf("message.zone") != -1) {
				ShowMessage("aaa1");
				// Index 12 is the character just after "message.zone" when the text starts with
				// it, so "message.zone3:open" gives zone 3 and stores "open" under Z3.
				String tmp = rmsg.substring(12, 13);
				ShowMessage(tmp);
				mshDevice.putValue("Z" + tmp, rmsg.split(":")[1]);
				msg = "زون " + tmp + " " + rmsg.split(":")[1];
				ShowMessage(msg);
			} else {
				ShowMessage("aaa2");
				// A short form like "z3:open" takes the zone number from character 1.
				String tmp = rmsg.substring(0, 1);
				ShowMessage(tmp);
				if (tmp.equals("z")) {
					tmp = rmsg.substring(1, 2);
					ShowMessage(tmp);
					mshDevice.putValue("Z" + tmp, rmsg.split(":")[1]);
					ShowMessage(rmsg.split(":")[1]);
					msg = "زون " + tmp + " " + rmsg.split(":")[1];
				}
			}

		} catch (Exception ex) {

		}
		return msg;
	}

	private static String ZoneStatus(String rmsg) {
		String msg = "", tmp;
		try {
			// Expects "zone1" followed by four colon parts. A part whose characters 1 to 2 are
			// "cl" is shown as closed and any other as open, and the label is stored under in1 to
			// in4.
			if (rmsg.substring(0, 5).equals("zone1")) {
				String[] atmp = rmsg.split(":");

				msg = "";
				for (int i = 1; i <= 4; i++) {
					if (atmp[i].substring(1, 3).equals("cl")) {
						tmp = "بسته";
					} else {
						tmp = "باز";
					}
					msg = msg + "زون " + i + " " + tmp + "\n\r";
					mshDevice.putValue("in" + i, tmp);
				}
			}
		} catch (Exception ex) {

		}
		return msg;
	}

	private static String X(String rmsg) {
		String msg = "";

		return msg;
	}

	private static void ShowMessage(String msg) {
	}

}
