/*
 * A loading dialog that shows a loading title and a random quotation from a static list, and swaps
 * the quotation every 15 seconds while it is on screen. The constructor fills the list the first
 * time, inflates the custom layout and shows itself. It then installs that layout, creates a
 * handler on the constructing thread and starts the quotation timer. The timer's thread only picks
 * a new quotation into messageStr and posts a message, and the handler writes it into the message
 * view. onStop cancels the timer and onStart starts a new one, so the quotation only changes while
 * the dialog is visible.
 */
package com.norbetix.lorvivio.xmw.customcomponents;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import app.productsearch.AppUtils;

public class XMWProgressDialog extends AlertDialog {
	
	/**
	 * Shared by every instance and filled once, the first time a dialog is built while the list is
	 * empty; nothing here removes from it.
	 */
	static ArrayList<String> quotations = new ArrayList<String>();
	/**
	 * Quotation being shown. The timer thread writes it and the handler reads it to update the
	 * message view.
	 */
	String messageStr;
	/**
	 * Null whenever no quotation timer is running; onStart relies on that to decide whether to
	 * start one.
	 */
	Timer timer;
	/**
	 * Stays null until the constructor creates it after the first show, which keeps the onStart
	 * during that show from starting a timer too early.
	 */
	Handler handler;
	/**
	 * The dialog shows itself here, so a caller gets it on screen without calling show; a later
	 * show call on a visible dialog does not create a second one.
	 */
	public XMWProgressDialog(Context context) {
		super(context);
		if(quotations.isEmpty())
			loadQuatations();
		LayoutInflater inflater = getLayoutInflater();
		View customView = inflater.inflate(R.layout.custom_progress_bar, null);
		final TextView title = (TextView) customView.findViewById(R.id.title);
		final TextView message = (TextView) customView.findViewById(R.id.message);
		
		// The list is loaded above, so its size is above zero and nextInt always returns a valid
		// index from 0 to size minus 1.
		messageStr= quotations.get(new Random().nextInt(quotations.size())); 
		
		title.setText(context.getResources().getString(R.string.loading));
		message.setText(messageStr);
		title.setTypeface(AppUtils.getTypeface(context,	1));
		message.setTypeface(AppUtils.getTypeface(context,2));
		// Showing first creates the dialog, so setContentView afterwards puts the custom layout in
		// place of the default content. The onStart during this show finds handler still null and
		// starts no timer.
		this.show();
		setContentView(customView);

try {
	// Created without a Looper argument, so it belongs to the constructing thread, which must have
	// a looper. Messages from the timer thread are handled there, the only place the TextView is
	// touched.
	handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (message != null)
				message.setText(messageStr);
		}
	};
		// The first tick runs at once, since the delay is 0, so a second random quotation may
		// replace the one chosen above.
		startQuotationTimer();
	
} catch (Exception e) {
	e.printStackTrace();
}
		// Taps outside the dialog do not close it; only code or the back key can.
		setCanceledOnTouchOutside(false);
		try {
			// Hides the progress number view of the base dialog, if it has one.
			Method setVisibilityMethod = TextView.class.getMethod("setVisibility", Integer.TYPE);
			// Only the direct superclass's own fields are searched, and the name match ignores
			// case. If no such field exists the loop does nothing, and any failure, such as a null
			// field value or an inaccessible field, is swallowed by the empty catch.
			for (Field field : this.getClass().getSuperclass().getDeclaredFields()) {
	            if (field.getName().equalsIgnoreCase("mProgressNumber")) {
	                field.setAccessible(true);
	                TextView progressNumber = null;
	                progressNumber = (TextView)field.get(this);
	                setVisibilityMethod.invoke(progressNumber, View.GONE);
	                }
			}
		} catch (Exception e) {
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		if (handler != null && timer == null) {
			startQuotationTimer();
		}
	}
	/** Picks a new random quotation every 15 seconds, until onStop cancels the timer. */
	private void startQuotationTimer() {
		// A cancelled Timer cannot be scheduled again, so each start makes a new Timer with its
		// own thread. At fixed rate the ticks fall at 0, 15000, 30000 ms and so on after the call.
		timer = new Timer();
		timer.scheduleAtFixedRate(new  TimerTask() {
			
			@Override
			public void run() {
				// Runs on the Timer thread, so it only changes messageStr and leaves the view
				// update to the handler.
				messageStr = quotations.get(new Random().nextInt(quotations.size())); 
				handler.sendEmptyMessage(0);
			}
		}, 0, 15000);
	}
	@Override
	protected void onStop() {
		// Cancelling stops further ticks, and the null marks the timer as gone so the next onStart
		// can create a new one.
		super.onStop();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	/**
	 * Appends every entry in order; the constructor calls it only while the list is empty, so the
	 * entries are not added a second time.
	 */
	private void loadQuatations() {
		quotations.add("The journey is the reward. \n-Chinese Proverb");
		quotations.add("'If your mind can conceive it, and your heart can believe it, YOU CAN ACHIEVE IT!'\n-Alex Example\nFounder Chairman, Example Electricals Co.");
		quotations.add("Make everything as simple as possible, but not simpler.\n-Einstein");
		quotations.add("I find that harder I work, the more luck I seem to have.\n-Thomas Jefferson");
		quotations.add("Life's most urgent question is: what are you doing for others?\n-Martin L. King");
		quotations.add("A leader is a dealer in hope.\n-Napolean");
		quotations.add("Friends may come and go, but enemies accumulate.\n-Thomas Jones");
		quotations.add("Never look down on anybody unless you're helping him up.");
		quotations.add("We must learn to live together as brothers or perish together as fools.\n-Martin L. King");
		quotations.add("The shortest distance between two points is under construction.");
		quotations.add("Management is doing things right, leadership is doing the right things.\n-Peter F. Drucker");
		quotations.add("How to deal with death is at least as important as how to deal with life.\n-Star Trek II");
		quotations.add("I am not afraid of death, I just don't want to be there when it happens.\n-Woody Allen");
		quotations.add("Victory goes to the player who makes the next-to-last mistake.\n-C. Tartakower");
		quotations.add("Know yourself and you will win all battles. Sun Tzu");
		quotations.add("One who makes no mistakes makes nothing.\n-Anonymous");
		quotations.add("Everybody pities the weak, jealousy you have to earn.\n-Schwarzenegger");
		quotations.add("We didn't lose the game, we just ran out of time.\n-Vince Lambordi");
		quotations.add("Knowledge speaks, but wisdom listens.\n-Jimi Hendrix");
		quotations.add("Success is simple. Do what's right, the right way, at right time.\n-Arnold Glascow");
		quotations.add("The Key to successful leadership is influence, not authority.\n-Kenneth Blanchard");
		quotations.add("The secret of success is to know something nobody else knows.\n-Aristotle");
		quotations.add("A man can't be too careful in the choice of his enemies.\n-Oscar Wilde");
		quotations.add("7/5th of all people do not understand fractions.");
		quotations.add("A bachelor's life is no life for a single man.");
		quotations.add("A conclusion is simply the place where you got tired of thinking.");
		quotations.add("A drunk mans' words are a sober mans' thoughts.");
		quotations.add("A gentleman is a man who can play the accordion but doesn't.");
		quotations.add("A gentleman is a patient wolf.");
		quotations.add("A professor is one who talks in someone else's sleep.");
		quotations.add("A single death is a tragedy. A million deaths is a statistic.\n-Joseph Stalin");
		quotations.add("Alcohol is not the answer, it just makes you forget the question.");
		quotations.add("All work and no play, will make you a manager.");
		quotations.add("Anything good in life is either illegal, immoral or fattening.");
		quotations.add("Assumption is the mother of all screw-ups.");
		quotations.add("Depression is merely anger without the enthusiasm.");
		quotations.add("Don't be irreplaceable. If you can't be replaced, you can't be promoted.");
		quotations.add("Early to rise, and early to bed, makes a man healthy but socially dead.");
		quotations.add("Earth first! (We'll strip-mine the other planets later).");
		quotations.add("Everybody has a plan, 'till they get hit.\n-Mike Tyson");
		quotations.add("Everybody wants to go to heaven, but nobody wants to die.");
		quotations.add("Failure is simply the opportunity to begin again, this time more intelligently.\n-Henry Ford");
		quotations.add("First get your facts; then you can distort them at your leisure.\n-Mark Twain");
		quotations.add("For every problem there is one solution which is simple, neat and wrong.");
		quotations.add("Friendship is like money, easier made than kept.");
		quotations.add("Great minds discuss ideas. Average minds discuss events. Small minds discuss people.");
		quotations.add("How long a minute is depends on what side of the bathroom door you're on.");
		quotations.add("I thought I wanted a career, turns out I just wanted paychecks.");
		quotations.add("Learning from your mistakes is smart, learning from the mistakes of others is wise.");
		quotations.add("Life is what happens to you when you're busy making other plans.");
		quotations.add("Love may be blind but marriage is a real eye-opener.");
		quotations.add("Married men live longer than single men, but they're a lot more willing to die.");
		quotations.add("My one regret in life is that I am not someone else.\n-Woody Allen");
		quotations.add("Never argue with a fool, they will lower you to their level and then beat you with experience.");
		quotations.add("Only dead fish go with the flow.");
		quotations.add("Teamwork is essential \n-it allows you to blame someone else.");
		quotations.add("The only job you start at the top is digging a hole.");
		// The same text was added earlier; because entries are picked by index, a string that
		// appears twice is twice as likely to be drawn.
		quotations.add("The shortest distance between two points is under construction.");
		quotations.add("The sooner you fall behind, the more time you'll have to catch up.");
		quotations.add("There are no short cuts to any place worth going.");
		quotations.add("There's a fine line between fishing and just standing on the shore like an idiot.");
		quotations.add("To steal ideas from one person is plagiarism; to steal from many is research.");
		quotations.add("Today is the tomorrow you worried about yesterday.");
		quotations.add("Viewer discretion may be advised, but it's never really expected.");
		quotations.add("War does not determine who is right \n-only who is left.");
		quotations.add("Warning: Dates in calendar are closer than they appear.");
		quotations.add("Wasting time is an important part of living.");
		quotations.add("We all can't be heroes. Somebody has to sit on the sides and clap as they go by.");
		quotations.add("We found Jesus \n-he was behind the sofa all along.");
		quotations.add("We live in a society where pizza gets to your house before the police.");
		quotations.add("Welcome what you can't avoid.");
		quotations.add("What happens if you get scared half to death twice?");
		quotations.add("What has been seen cannot be unseen.");
		quotations.add("What the hell, go ahead and put all your eggs in one basket.");
		quotations.add("What we anticipate seldom occurs; what we least expect generally happens.");
		quotations.add("When everything's coming your way, you're in the wrong lane.");
		quotations.add("When I am sad, I sing, and then the world is sad with me.");
		quotations.add("When I was young I was told that anyone could be president. Now I'm beginning to believe it.");
		quotations.add("When in doubt, do what the President does. Guess.");
		quotations.add("When it's dark enough you can see the stars.");
		quotations.add("When someone points skyward, it's the fool that looks at the finger.");
		quotations.add("When the pin is pulled, Mr. grenade is not our friend.");
		quotations.add("When you don't know what you are doing, do it neatly.");
		quotations.add("While having never invented a sin, I'm trying to perfect several.");
		quotations.add("Whoever said nothing was impossible never tried slamming a revolving door.");
		quotations.add("Work harder: millions on welfare depend on you.");
		quotations.add("Work is the curse of the drinking class.");
		quotations.add("Worry is a misuse of the imagination.");
		quotations.add("Worry is like a rocking chair; it keeps you busy, but gets you nowhere.");
		quotations.add("You are only truly in control of your life when you accept you are not.");
		quotations.add("You can do more with a kind word and a gun than with just a kind word.");
		quotations.add("You can observe a lot just by watching.");
		quotations.add("You can only live once, but if you do it right, once is enough.");
		quotations.add("You do not need a parachute to skydive. You only need a parachute to skydive twice.");
		quotations.add("You don't have to explain something you never said.");
		quotations.add("You laugh at me because I'm different. I laugh at you because you're all the same.");
		quotations.add("You're only young once, but you can be immature forever.");
		quotations.add("Your true value depends entirely on what you are compared with.");
		quotations.add("In examinations, the foolish ask questions the wise cannot answer.");
		quotations.add("Don't kill the dream \n-execute it");
		quotations.add("Life is about making the right decisions and moving on.");
		quotations.add("Forgiveness and letting go are steps on our road back to happiness.");
		quotations.add("Never give up on anybody. Miracles happen everyday.");
		quotations.add("A successful team is a group of many hands but of one mind.");
		quotations.add("The more arguments you win, the less friends you will have");
		quotations.add("You know what a camera is? A mirror with memory. ");
		quotations.add("What appears to be the end may really be a new beginning.");
		quotations.add("Your talent is God's gift to you. What you do with it is your gift back to God.");
		quotations.add("Tears are words the heart can't express");
		quotations.add("Music washes away from the soul the dust of everyday life.");
		// Close to an earlier entry but not the same string, so both stay in the list as separate
		// entries.
		quotations.add("Depression is merely anger without enthusiasm.");
		quotations.add("Vacations often go to fast! Enjoy every minute!");
		quotations.add("College is the longest vacation you will ever take.");
		quotations.add("Only those who dare to fail greatly can ever achieve greatly");
		quotations.add("Problems are only opportunities in work clothes.");
		quotations.add("You can learn a line from a win and a book from a defeat.");
		quotations.add("Never treat your audience as customers, always as partners.");
		quotations.add("Tears are often the telescope by which men see far into heaven.");
		quotations.add("The quality of expectations determines the quality of our action.");
		quotations.add("All change is not growth; as all movement is not forward.");
		quotations.add("A man's work is from sun to sun, but a mother's work is never done.");
		quotations.add("The heart is the only broken instrument that works.");
		quotations.add("History proves nothing because it contains everything.");
		quotations.add("A library is thought in cold storage.");
		quotations.add("The secret to a rich life is to have more beginnings than endings.");
		quotations.add("Those you trust the most can steal the most.");
		quotations.add("Blood cannot be washed out with blood.");
		quotations.add("The best place to find a helping hand is at the end of your own arm.");
		quotations.add("Blame is a lazy man's wages.");
		quotations.add("To understand your parents' love you must raise children yourself.");
		quotations.add("Count your nights by stars, not shadows; count your life with smiles, not tears.");
		quotations.add("Before preparing to improve the world, first look around your own home three times.");
		quotations.add("People who have little to do are excessive talkers.");
		quotations.add("Conversation shortens the distance, singing lightens the load.");
		quotations.add("The ego is nothing other than the focus of conscious attention.");
		quotations.add("Anger, tears and sadness are only for those who have given up.");
		quotations.add("Civilization has been a permanent dialogue between human beings and water.");
		quotations.add("I believe there's only one autobiography you can do.");
		quotations.add("The weak can never forgive. Forgiveness is the attribute of the strong.");
		quotations.add("Prayer is the key of the morning and the bolt of the evening.");
		quotations.add("Honest disagreement is often a good sign of progress.");
		quotations.add("No culture can live, if it attempts to be exclusive.");
		quotations.add("When the solution is simple, God is answering.");
		quotations.add("A country cannot simultaneously prepare and prevent war.");
		quotations.add("Try not to become a man of success but rather try to become a man of value.");
		quotations.add("Peace cannot be kept by force. It can only be achieved by understanding.");
		// The last entry fixes the list size that every random pick uses as its bound.
		quotations.add("Worry does not empty tomorrow of its sorrow. It empties today of its strength.");
		
	}
	/**
	 * Looks up the title view of the inflated layout and replaces its text; when no such view is
	 * found the call does nothing. title must not be null because of toString.
	 */
	public void setDownloadingTitle(String title) {
		TextView textView = (TextView) this.findViewById(R.id.title);
		if(textView!=null)
			textView.setText(title.toString());
	}
	/**
	 * Behaves the same as setDownloadingTitle: only the title text changes, and the quotation and
	 * timer are left as they are.
	 */
	public void setUploadingTitle(String title) {
		TextView textView = (TextView) this.findViewById(R.id.title);
		if(textView!=null)
			textView.setText(title.toString());
	}

}
