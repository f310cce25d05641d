/*
 * Tests how SMS reports are handled, using Robolectric's in-memory SharedPreferences. Each test
 * feeds a report in one of two ways. It calls SmsReceiver.getPersianText directly, which records
 * into the active device, or it broadcasts a PDU, which is recorded under the device whose number
 * matches the sender. setUp points mshDevice at the test application and registers device 1, so
 * direct calls write to "device1". Assertions read the stored preferences back raw, checking both
 * the returned text and the value and type each report leaves behind.
 */
package com.rentazo.a550;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmsReceiverTest {

	private Context context;

	@Before
	public void setUp() {
		// Robolectric builds a fresh application for each test, so every test starts with empty
		// preferences.
		context = RuntimeEnvironment.getApplication();
		mshDevice.setAppContext(context);
		register(1, "09121111111"); // device 1 stays active, as onReceive leaves it
	}

	/**
	 * Switches the active device before writing, so the number lands in "device"+id, and leaves
	 * that id active for later mshDevice reads and writes.
	 */
	private static void register(int id, String number) {
		mshDevice.setActiveDeviceId(id);
		mshDevice.putValue("number", number);
	}

	/**
	 * Opens the same "device"+id file that mshDevice uses, but by explicit id rather than through
	 * the active device.
	 */
	private SharedPreferences device(int id) {
		return context.getSharedPreferences("device" + id, Context.MODE_PRIVATE);
	}

	/**
	 * getAll returns the stored object itself, so an Integer, a Float and a String compare
	 * differently, and null means the key was never written.
	 */
	private Object value(int id, String key) {
		return device(id).getAll().get(key);
	}

	private Object value(String key) {
		return value(1, key);
	}

	/**
	 * Calls the parser directly on the text, with no broadcast involved; every test passes null as
	 * the third argument.
	 */
	private String text(String sms) {
		return SmsReceiver.getPersianText(sms, context, null);
	}

	// an SMS-DELIVER PDU from an international sender, its text in UCS-2
	private static byte[] pdu(String sender, String body) {
		// Drops the leading '+', so the sender must be written in international form.
		String digits = sender.substring(1);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Writes a zero-length SMSC field, the first octet 0x04, the count of address digits, and
		// address type 0x91 (international).
		out.writeBytes(new byte[] { 0x00, 0x04, (byte) digits.length(), (byte) 0x91 });
		// An odd digit count is padded with F so that the last octet is full.
		String padded = digits.length() % 2 == 0 ? digits : digits + "F";
		// Swaps each digit pair into semi-octet order; for example, "98" is written as 0x89.
		for (int i = 0; i < padded.length(); i += 2)
			out.write(Integer.parseInt(padded.substring(i + 1, i + 2) + padded.charAt(i), 16));
		// Big-endian UTF-16 gives the two-bytes-per-character UCS-2 form that DCS 0x08 announces.
		byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
		// Protocol id 0, DCS 0x08, seven timestamp octets, then the user data length in octets as
		// a single byte.
		out.writeBytes(new byte[] { 0x00, 0x08, 0x62, 0x21, 0x71, 0, 0, 0, 0, (byte) text.length });
		out.writeBytes(text);
		return out.toByteArray();
	}

	private void receive(String sender, String body) {
		Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
		intent.putExtra("pdus", new byte[][] { pdu(sender, body) });
		intent.putExtra("format", "3gpp");
		context.sendBroadcast(intent);
		// The receiver runs on the main looper, so idling it delivers the queued broadcast before
		// the assertions read preferences.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void smsFromRegisteredDeviceIsRecordedUnderThatDeviceOnly() {
		// Registering device 2 leaves it active. The sender "+989122222222" must still resolve to
		// the stored "09122222222".
		register(2, "09122222222");
		receive("+989122222222", "Disconnect Power");
		assertEquals("off", value(2, "power"));
		assertNull(value(1, "power"));

		// The sender matches no registered device, so power stays "off" on device 2 and unset on
		// device 1.
		receive("+989123333333", "connect power");
		assertEquals("off", value(2, "power"));
		assertNull(value(1, "power"));
	}

	@Test
	public void armReportsRecordArmStateTypeAndInfo() {
		// The returned text is the report lowercased; the stored arm info is the number after the
		// colon.
		assertEquals("system is arm by sms:09121111111", text("System is arm by SMS:09121111111"));
		assertEquals("on", value("arm"));
		assertEquals("sms", value("armType"));
		assertEquals("09121111111", value("armInfo"));

		// Remote 2's arm info is looked up from the key "remote2name", so "Garage" is stored
		// instead of the digit.
		mshDevice.putValue("remote2name", "Garage");
		assertEquals("system is halfarm by remot:2", text("system is halfarm by remot:2"));
		assertEquals("half", value("arm"));
		assertEquals("remote", value("armType"));
		assertEquals("Garage", value("armInfo"));

		assertEquals("دزدگیر غیرفعال با اس ام اس:09121111111", text("دزدگیر غیرفعال با اس ام اس:09121111111"));
		assertEquals("off", value("arm"));
		assertEquals("sms", value("armType"));
		assertEquals("09121111111", value("armInfo"));

		// An English call report gets fixed Persian text without the number, yet the number is
		// still stored as armInfo.
		assertEquals("دزدگیر  فعال تماس", text("system is on by call:09122222222"));
		assertEquals("on", value("arm"));
		assertEquals("call", value("armType"));
		assertEquals("09122222222", value("armInfo"));
	}

	@Test
	public void systemStatusReportsRecordArmPowerLineAndOutputs() {
		// The 'c' before the number marks the arm type as a call. Each reported item becomes one
		// line ending in "\n\r"; siren gets no line.
		assertEquals("دزدگیر فعال\n\rبا تماس\n\r09121111111\n\rبرق وصل\n\rخط تلفن قطع\n\r"
				+ "خروجی 1 فعال\n\rخروجی 2 غیرفعال\n\r",
				text("System: arm by c09121111111 power: on line: off r1: on r2: off siren: on"));
		assertEquals("on", value("arm"));
		assertEquals("call", value("armType"));
		assertEquals("09121111111", value("armInfo"));
		assertEquals("on", value("power"));
		assertEquals("off", value("line"));
		assertEquals("on", value("r1"));
		assertEquals("off", value("r2"));

		assertEquals("دزدگیر غیرفعال\n\rبا اس ام اس\n\rبرق قطع\n\rخط تلفن وصل\n\r"
				+ "خروجی 1 غیر فعال\n\rخروجی 2 فعال\n\r",
				text("system: disarm by sms:09122222222 power: off line: on r1: off r2: on siren: off language: en secret: on"));
		assertEquals("off", value("arm"));
		assertEquals("sms", value("armType"));
		assertEquals("09122222222", value("armInfo"));
		assertEquals("off", value("power"));
		assertEquals("on", value("line"));
		assertEquals("off", value("r1"));
		assertEquals("on", value("r2"));
		// language and secret are stored as ints: "en" becomes 0 and "on" becomes 1.
		assertEquals(0, value("language"));
		assertEquals(1, value("secret"));

		mshDevice.putValue("arm", "on");
		// A zone alarm that carries "disarm" overrides the "on" written just above and also fills
		// in5.
		assertEquals("دزدگیر غیرفعال", text("alarm zone2 system:disarm"));
		assertEquals("off", value("arm"));
		assertEquals("غیر فعال", value("in5"));
	}

	@Test
	public void zoneReportsRecordZoneStatesAndNames() {
		assertEquals("زون 1 بسته\n\rزون 2 باز\n\rزون 3 بسته\n\rزون 4 باز\n\r",
				text("Zone1: Close Zone2: Open Zone3: close Zone4: open"));
		assertEquals("بسته", value("in1"));
		assertEquals("باز", value("in2"));
		assertEquals("بسته", value("in3"));
		assertEquals("باز", value("in4"));

		// The name keeps the space that followed the colon, both in the text and in Z1.
		assertEquals("زون 1  front door", text("message.zone1: front door"));
		assertEquals(" front door", value("Z1"));
		assertEquals("زون 2  kitchen", text("z2: kitchen"));
		assertEquals(" kitchen", value("Z2"));
	}

	@Test
	public void triggerReportsRecordInputsAndTriggerMessage() {
		assertEquals("\n\r تریگر 1 : فعال است.\n\r تریگر 2 : غیر فعال است."
				+ "\n\r تریگر 3 : فعال است.\n\r تریگر 4 : غیر فعال است."
				+ "\n\r خط : وصل است.\n\r برق : قطع است.\n\r دزدگیر : غیر فعال است.",
				text("triger1: on triger2: off triger3: on triger4: off line: on power: off system: disarm"));
		assertEquals("فعال", value("in1"));
		assertEquals("غیر فعال", value("in2"));
		assertEquals("فعال", value("in3"));
		assertEquals("غیر فعال", value("in4"));
		assertEquals("غیر فعال", value("in5"));
		assertEquals("وصل", value("in6"));
		assertEquals("قطع", value("in7"));
		assertEquals("off", value("arm"));

		// MA holds the text after the colon, and a later "ma1:" report overwrites it.
		assertEquals("تریگر   door open", text("Message is: door open"));
		assertEquals(" door open", value("MA"));
		assertEquals("تریگر ma  gas", text("ma1: gas"));
		assertEquals(" gas", value("MA"));
	}

	@Test
	public void relayReportsRecordOutputs() {
		assertEquals("\n\r خروجی 1 : فعال است.\n\r خروجی 2 : غیر فعال است."
				+ "\n\r خروجی 3 : فعال است.\n\r خروجی 4 : غیر فعال است."
				+ "\n\r خروجی 5 : فعال است.\n\r خروجی 6 : غیر فعال است.\n\r دزدگیر : فعال است.",
				text("R1=on r2=off r3=on r4=off r5=on r6=off system= arm"));
		// Odd relays were reported on and even relays off.
		for (int i = 1; i <= 6; i++)
			assertEquals(i % 2 == 1 ? "on" : "off", value("r" + i));
		assertEquals("on", value("arm"));

		assertEquals("خروجی 1فعال است", text("relay1 on"));
		assertEquals("خروجی 2غیر فعال است", text("relay2 off"));
		assertEquals("خروجی 3لحظه ای است", text("relay3 on/off"));
	}

	@Test
	public void powerAndLineReportsRecordTheirState() {
		assertEquals("برق قطع", text("برق قطع شد"));
		assertEquals("off", value("power"));
		assertEquals("برق وصل", text("Connect Power"));
		assertEquals("on", value("power"));
		assertEquals("خط تلفن قطع", text("disconnect line"));
		assertEquals("off", value("line"));
		assertEquals("خط تلفن وصل", text("خط تلفن وصل شد"));
		assertEquals("on", value("line"));
	}

	@Test
	public void phoneNumberReportsRecordTheNumbers() {
		// Entries S0 to S4 are stored as SA0 to SA4. An empty entry is stored as "", and PhoneDate
		// records when the list arrived.
		assertEquals("\n\r 0 : 09121111111 \n\r 1 : 09122222222 \n\r 2 : 09123333333 \n\r 3 :  \n\r 4 : ",
				text("S0:09121111111 S1:09122222222 S2:09123333333 S3: S4:"));
		assertEquals("09121111111", value("SA0"));
		assertEquals("09122222222", value("SA1"));
		assertEquals("09123333333", value("SA2"));
		assertEquals("", value("SA4"));
		assertNotNull(value("PhoneDate"));

		// A g-prefixed list gives "NoAction" and stores nothing under GA0.
		assertEquals("NoAction", text("g0:09121111111 g1:"));
		assertNull(value("GA0"));

		assertEquals("SA1:09124444444", text("sa1: 09124444444"));
		assertEquals("09124444444", value("SA1"));
		assertEquals("LA1:02112345678", text("la1: 02112345678"));
		assertEquals("02112345678", value("LA1"));
	}

	@Test
	public void signalReportsRecordTheLevel() {
		// Signal is stored as a Float. "08" parses to 8, and 21, 8 and 3 each give a different
		// text.
		assertEquals("آنتن دهی خیلی خوب", text("+CSQ: 21,0"));
		assertEquals(21f, value("Signal"));
		assertNotNull(value("SignalDate"));
		assertEquals("آنتن دهی خیلی ضعیف", text("+csq: 08,0"));
		assertEquals(8f, value("Signal"));
		assertEquals("بدون آنتن", text("+csq: 3,0"));
		assertEquals(3f, value("Signal"));
	}

	@Test
	public void passwordChangeRecordsTheNewPassword() {
		assertEquals("کلمه عبور تغییر کرد", text("New Pass: 1234"));
		assertEquals("1234", value("password"));
	}

	@Test
	public void chargeTextIsRecordedOnlyWhileAnAnswerIsAwaited() {
		assertEquals("", text("Your balance is 5000 rials"));
		assertNull(value("ChargeTXT"));

		// Putting ChargeSMSdate an hour (3600000 ms) in the future keeps a charge answer awaited,
		// so the next report is taken as charge text.
		device(1).edit().putLong("ChargeSMSdate", System.currentTimeMillis() + 3600000L).commit();
		assertEquals("your balance is 5000 rials", text("Your balance is 5000 rials"));
		assertEquals("your balance is 5000 rials", value("ChargeTXT"));
		assertNotNull(value("ChargeDate"));
	}

	@Test
	public void reportTooShortForTheParsersAnswersNothingAndRecordsNothing() {
		assertEquals("", text("ok"));
		// A size of 1 means only the "number" written in setUp is present.
		assertEquals(1, device(1).getAll().size());
	}

}
