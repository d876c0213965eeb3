package iddb;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * The wire between the client (iddb.Connection) and the server's
 * Connector: characters, integers of siz bytes (most significant byte
 * first), zero ended strings and tuples.
 */
public class IDDBStream
{
	private Socket connection;
	private InputStream input;
	private OutputStream output;

	public IDDBStream(String host, int port) throws IOException
	{	this(new Socket(host, port));
	}

	public IDDBStream(Socket socket) throws IOException
	{	connection = socket;
		connection.setTcpNoDelay(true);
		input = connection.getInputStream();
		output = connection.getOutputStream();
	}

	public void Send(byte[] buf) throws IOException
	{	output.write(buf);
	}

	// Sends buf, cut or padded with zeros to siz bytes
	public void Send(byte[] buf, int siz) throws IOException
	{	byte[] out = new byte[siz];
		System.arraycopy(buf, 0, out, 0, Math.min(buf.length, siz));
		output.write(out);
	}

	public void SendChar(int val) throws IOException
	{	output.write(val);
	}

	public void SendInteger(int val, int siz) throws IOException
	{	byte[] buf = new byte[siz];
		while (siz-- > 0)
		{	buf[siz] = (byte)(val & 0xff);
			val >>= 8;
		}
		output.write(buf);
	}

	public void SendString(String str) throws IOException
	{	output.write(str.getBytes());
		output.write(0);
	}

	public int ReceiveChar() throws IOException
	{	int c = input.read();
		if (c < 0)
			throw new IOException("End of stream");
		return c;
	}

	public int ReceiveInteger(int siz) throws IOException
	{	int n = 0;
		for (int i = 0; i < siz; i++)
			n = (n << 8) | ReceiveChar();
		return n;
	}

	// Reads up to the ending 0; at most maxsize bytes are kept
	public String ReceiveString(int maxsize) throws IOException
	{	byte[] buf = new byte[maxsize];
		int len = 0;
		int c;
		while ((c = ReceiveChar()) != 0)
			if (len < maxsize)
				buf[len++] = (byte)c;
		return new String(buf, 0, len);
	}

	public byte[] Receive(int siz) throws IOException
	{	byte[] buf = new byte[siz];
		int got = 0;
		while (got < siz)
		{	int n = input.read(buf, got, siz - got);
			if (n < 0)
				throw new IOException("End of stream");
			got += n;
		}
		return buf;
	}

	// A tuple: the null bitmask, then a 4 byte length and the bytes of each field that is not null
	public byte[][] ReceiveTuple(int nf, boolean bin) throws IOException
	{	byte[] bitmask = Receive((nf + 7) / 8);
		byte[][] answer = new byte[nf][];
		for (int i = 0; i < nf; i++)
			if ((bitmask[i / 8] & (128 >> (i % 8))) != 0)
				answer[i] = Receive(ReceiveInteger(4));
		return answer;
	}

	public void close() throws IOException
	{	output.close();
		input.close();
		connection.close();
	}
}
