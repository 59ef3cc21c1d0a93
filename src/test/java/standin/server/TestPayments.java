/*
 * Under StandInServer.LOCK, completes order sn, and does nothing if it is already at status 4. It
 * charges costCoin without letting coins go below 0. It then adds days to the album's ownership
 * when aid > 0, otherwise to VIP time, counted from now or from the existing end if that is later.
 */
package standin.server;

/** 仅在测试中：替身服务器没有任何途径把订单标为已支付，测试用它来扮演已完成的付款 */
public final class TestPayments {

	private TestPayments() {
	}

	public static void markPaid(String sn) {
		synchronized (StandInServer.LOCK) {
			Accounts.Order o = Accounts.order(null, sn);
			if (o.status == 4) {
				return;
			}
			long now = System.currentTimeMillis();
			o.status = 4;
			o.orderStatus = 2;
			o.updateAt = now;
			Accounts.User u = Accounts.sUsers.stream().filter(x -> x.uid == o.uid).findFirst().get();
			u.coins = Math.max(0, u.coins - o.costCoin);
			if (o.aid > 0) {
				long[] old = u.owned.remove(o.aid);
				u.owned.put(o.aid, new long[] {now, Math.max(now, old == null ? 0 : old[1]) + o.days * Accounts.DAY});
			} else {
				u.vipUntil = Math.max(now, u.vipUntil) + o.days * Accounts.DAY;
			}
		}
	}
}
