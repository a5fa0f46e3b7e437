/*
 * Checks the TMCP message text: fields joined by newlines, with the "<EOF>" marker added or left
 * off. It also checks how ApeCommBlob builds its XML message by hand.
 */
package fi.dallatra.weelo.comm;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApeCommMsgTest {

    @Test
    public void messagesAreLinesClosedByEof() {
        ApeCommMsg auth = ApeCommMsg.createAUTH("user", "pw", "s", 0, 12, "vendor", "model");
        // The fixed "Android/Weelo/" prefix joins the version number, and the literal IMEI field
        // stands between vendor and model. The "s" argument does not appear in the text.
        assertEquals("AUTH\n0\nuser\npw\nAndroid/Weelo/12\nvendor\nIMEI\nmodel<EOF>", auth.getTmcpMsg());
        assertEquals("AUTH\n0\nuser\npw\nAndroid/Weelo/12\nvendor\nIMEI\nmodel", auth.getTmcpMsgNoEOF());
        // "hello world" is Base64-encoded into a single line before it is joined as a field.
        assertEquals("X\naGVsbG8gd29ybGQ=<EOF>", new ApeCommMsg("X").addParamBase64("hello world").getTmcpMsg());
    }

    @Test
    public void blobClosesOpenStartTagsBeforeFurtherContent() {
        ApeCommBlob blob = new ApeCommBlob();
        blob.BeginMessage("SEND", "weighing", 4);
        blob.WriteStartElement("load");
        blob.WriteAttribute("id", "7");
        blob.WriteElementString("weight", "12.5");
        blob.WriteEndElement("load");
        blob.WriteFileElement("ZGF0YQ==", "None");
        blob.WriteStartElement("empty");
        blob.EndMessage();
        // The expected text shows start tags left open until the next write. The attribute goes
        // into the still-open load tag, the weight child then closes it with ">", and the last
        // open "empty" tag is closed only by EndMessage, with no end tag. The header always asks
        // for GZip.
        assertEquals("<?xml version=\"1.0\" encoding=\"utf-8\" ?><message><action>SEND</action><type>weighing</type><seqnum>4</seqnum>"
                + "<requestedCompression>GZip</requestedCompression><load id=\"7\"><weight>12.5</weight></load>"
                + "<file compressed=\"None\">ZGF0YQ==</file><empty></message>", blob.toString());
    }
}
