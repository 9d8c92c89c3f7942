import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

/*************************************************************************
 Class
	FileOneLock
 Description
	This class keeps a second copy of the program from running: the
	first copy locks a file in the temporary folder until it ends.
************************************************************************/
public class FileOneLock
{
	// held for the life of the program
	private static FileLock m_lock;
	private File m_lockFile;

	public FileOneLock(String appName)
	{
		m_lockFile = new File(System.getProperty("java.io.tmpdir"), appName + ".lock");
	}

	// true when another running copy holds the lock
	public boolean isAppActive()
	{
		try
		{
			// The channel stays open while the lock is held; closing it would release the lock.
			FileChannel channel = new RandomAccessFile(m_lockFile, "rw").getChannel();
			// tryLock returns null at once when another process holds the lock; the static field
			// keeps the lock for the program's life.
			m_lock = channel.tryLock();
			// another copy holds the lock: this one ends, so it lets its file go
			if (m_lock == null)
				channel.close();
		}
		catch (IOException e)
		{
			// An I/O failure counts as no other copy running, so the program still starts.
			System.out.println(e.toString());
			return false;
		}
		return m_lock == null;
	}
}
