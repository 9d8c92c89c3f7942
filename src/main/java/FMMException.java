/**
 * Checked exception for this program, built with or without a message.
 */
public class FMMException extends Exception{

	public FMMException(){
		super();
	}
	public FMMException(String str){
		super(str);
	}
}
