/*
 * Overrides the error reports to print stack traces locally; the url is ignored and step does
 * nothing.
 */
package asd.kids_games.many_bridges;

public class MyAnalitics extends MyAnaliticsStack {

	public MyAnalitics(String url) {

		
	}
	
	@Override
	public void sendError( Throwable er,String threadName) {

		er.printStackTrace();

	}
	
	@Override
	public void sendError(Throwable er) {
		 
		er.printStackTrace();
	}

	@Override
	public void step() {
		
	}

}
